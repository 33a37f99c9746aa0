/*
 * Pages one ShopFragment per ShopPool, created from the pool's value with the same withDetail flag
 * for every page, and titles each tab with the pool's display text.
 */
package com.obsabex.global

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.obsabex.global.http.entity.bean.ShopPool
import com.obsabex.global.vip.shop.ShopFragment

class ShopPoolPagerAdapter(
    fm: FragmentManager,
    private val pools: List<ShopPool>,
    private val withDetail: Boolean
) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return pools.size
    }

    /**
     * FragmentPagerAdapter calls this only for positions that have no fragment in the manager yet.
     */
    override fun getItem(position: Int): Fragment {
        return ShopFragment.newInstance(pools[position].value, withDetail)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return pools[position].display
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
    }

}
