/*
 * Supplies a two-page pager of VipListFragment lists: page 0 is built with argument 1 and page 1
 * with argument 2, and each page has a fixed title.
 */
package com.obsabex.global

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.obsabex.global.vip.VipListFragment

class MemberPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return VipListFragment.newInstance(if(position==0) 1 else 2)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        // Only delegates to the base class; no current page is tracked here.
        super.setPrimaryItem(container, position, obj)
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        return if(position==0) "会员" else "非会员"
    }
}
