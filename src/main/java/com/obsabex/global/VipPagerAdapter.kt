/*
 * Pages VipOrderListFragment instances, one per Int in datas, uses that Int as the page title, and
 * tracks which fragment is currently primary.
 */
package com.obsabex.global

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.obsabex.global.vip.VipOrderListFragment

class VipPagerAdapter(
    private val datas: MutableList<Int>,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    /**
     * This is null until the pager first reports a primary item, and only this adapter assigns it.
     */
    var currentFragment: VipOrderListFragment? = null
        private set

    override fun getCount(): Int = datas.size

    override fun getItem(position: Int): Fragment {
        return VipOrderListFragment.newInstance(datas[position])
    }

    override fun getPageTitle(position: Int): CharSequence {
        return datas[position].toString()
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // The cast holds because getItem only creates VipOrderListFragment pages.
        currentFragment = obj as VipOrderListFragment
    }
}
