/*
 * Supplies three coupon list pages to a ViewPager, each a CouponListFragment built from its tab
 * position, with a fixed title per tab.
 */
package com.obsabex.global

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.obsabex.global.mine.coupon.CouponListFragment

class CouponPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        // Positions start at 0 but the fragment gets position + 1, so tab 0 passes 1 and tab 2
        // passes 3.
        return CouponListFragment.newInstance(position + 1)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            0 -> return "可使用"
            1 -> return "已使用"
            2 -> return "已过期"
        }
        // Any position outside 0..2 gets an empty title.
        return ""
    }

    override fun getCount(): Int {
        return 3
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
    }
}
