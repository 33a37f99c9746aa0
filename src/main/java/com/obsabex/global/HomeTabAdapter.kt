/*
 * Supplies one HomeFragment per CategoryInfo to a pager, using the category name as the page
 * title. setCategories replaces the whole list and notifies the pager. setPrimaryItem records the
 * fragment the pager makes current, and it hands headerView and fgView to that fragment only when
 * it sits at position 0.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.obsabex.global.home.HomeFragment
import com.obsabex.global.http.entity.bean.CategoryInfo

class HomeTabAdapter(
    fm: FragmentManager,
    private val headerView: View,
    private val fgView: View,
) : FragmentPagerAdapter(fm) {

    /**
     * getCount, getItem and getPageTitle all index into this list, so its size must match the
     * pages the pager asks for.
     */
    private val categories = mutableListOf<CategoryInfo>()

    fun setCategories(categories: List<CategoryInfo>) {
        this.categories.clear()
        this.categories.addAll(categories)
        notifyDataSetChanged()
    }

    override fun getCount() = categories.size
    override fun getItem(position: Int): Fragment {
        return HomeFragment.newInstance(categories[position].id)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return categories[position].name
    }

    /**
     * This stays null until the pager first calls setPrimaryItem.
     */
    var currentFragment: HomeFragment? = null
        private set

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        // The cast holds because getItem only ever creates HomeFragment instances.
        currentFragment = item as HomeFragment
        if (position == 0) {
            currentFragment?.setHeaderViews(headerView, fgView)
        }
    }
}
