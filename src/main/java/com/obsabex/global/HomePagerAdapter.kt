/*
 * Supplies a fixed sequence of four guide pages to a ViewPager. Each page is a GuideFragment, and
 * its title is simply its index as text.
 */
package com.obsabex.global

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.obsabex.global.home.GuideFragment

class HomePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getPageTitle(position: Int): CharSequence {
        return position.toString()
    }
    override fun getItem(position: Int): Fragment {
        // Guide pages are numbered from 1, so position 0 creates page 1 and position 3 creates
        // page 4.
        return GuideFragment.newInstance(position + 1)
    }

    override fun getCount(): Int {
        return 4
    }
}
