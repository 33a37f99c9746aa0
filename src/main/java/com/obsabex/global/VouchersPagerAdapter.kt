/*
 * Pages three voucher lists. getItem builds a VouchersListFragment with position + 1, so the pages
 * receive 1, 2 and 3 and are titled 可使用 (usable), 已使用 (used) and 已过期 (expired). Any other position
 * gets an empty title.
 */
package com.obsabex.global

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.obsabex.global.mine.vouchers.VouchersListFragment

class VouchersPagerAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return VouchersListFragment.newInstance(position + 1)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
    }

    override fun getCount(): Int {
        return 3
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when(position) {
            0 -> "可使用"
            1 -> "已使用"
            2 -> "已过期"
            else -> ""
        }
    }

}
