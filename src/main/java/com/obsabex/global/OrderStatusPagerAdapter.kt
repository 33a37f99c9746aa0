/*
 * Pages one OrderListFragment per OrderStatus, each titled with its status title. It remembers
 * which page fragment is currently primary, so callers can reach it through getCurrentFragment.
 */
package com.obsabex.global

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.obsabex.global.order.OrderListFragment
import com.obsabex.global.order.holder.OrderStatus

class OrderStatusPagerAdapter(
    private val statuses:List<OrderStatus>,
    fm: FragmentManager
):FragmentPagerAdapter(fm){
    private var currentFragment:OrderListFragment?=null

    override fun getCount(): Int {
        return statuses.size
    }

    override fun getItem(position: Int): Fragment {
        return OrderListFragment.newInstance(statuses[position])
    }

    override fun getPageTitle(position: Int): CharSequence {
        return statuses[position].title
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        // Each pager item is cast to OrderListFragment; the value stays null until the pager first
        // sets a primary item.
        currentFragment=item as OrderListFragment
    }

    fun getCurrentFragment() = currentFragment
}
