/*
 * Provides two RankingFragment pages for one userId and remembers whichever page the pager reports
 * as primary, so callers can reach it through getCurrentFragment.
 */
package com.obsabex.global

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.obsabex.global.vip.ranking.RankingFragment

class RankingPagerAdapter(private val userId: Long, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private var currentFragment: RankingFragment? = null

    fun getCurrentFragment(): RankingFragment? {
        return currentFragment
    }

    override fun getItem(position: Int): Fragment {
        // The second argument is (position + 2) * 10: 20 for page 0 and 30 for page 1.
        return RankingFragment.newInstance(userId, (position + 2) * 10)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // The cast holds because getItem creates only RankingFragment pages. Until the first call,
        // currentFragment stays null.
        currentFragment = obj as RankingFragment
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> "明星店主"
            1 -> "合伙人"
            else -> ""
        }
    }
}
