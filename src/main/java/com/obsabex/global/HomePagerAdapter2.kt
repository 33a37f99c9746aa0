/*
 * Supplies the fragments for the home tab pager, where tabCount decides whether a VIP tab sits
 * between home and cart.
 */
package com.obsabex.global

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.obsabex.global.home.HomeContainerFragment
import com.obsabex.global.mine.MineFragment
import com.obsabex.global.order.CartFragment
import com.obsabex.global.vip.power.VipPowerFragment

class HomePagerAdapter2(
    fm: FragmentManager,
    private val tabCount: Int
) : FragmentPagerAdapter(fm) {

    override fun getCount() = tabCount

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                HomeContainerFragment.FACTORY.create()
            }
            // With four tabs the order is home, VIP, cart, mine; with any other count it is home,
            // cart, mine, and positions past the known tabs fall back to home.
            1 -> if (tabCount == 4) VipPowerFragment.FACTORY.create() else CartFragment.FACTORY.create()
            2 -> if (tabCount == 4) CartFragment.FACTORY.create() else MineFragment.factory.create()
            3 -> MineFragment.factory.create()
            else -> HomeContainerFragment.FACTORY.create()
        }
    }

    /**
     * POSITION_NONE reports every page as changed whenever notifyDataSetChanged is called.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }
}
