/*
 * Shows the user's customers split into a member page and a non-member page, with a row of tabs
 * kept in step with a ViewPager. Tapping a tab sets both the selected tab and the pager page.
 * Swiping the pager fires onPageSelected, which updates the tab selection and scrolls the tab row
 * to it. Tapping the title scrolls the tab row back to its start, and the back arrow closes the
 * screen.
 */
package com.obsabex.global.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obsabex.global.R
import com.obsabex.global.MemberPagerAdapter
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.TabAdapter
import kotlinx.android.synthetic.main.activity_customer_list.*

class CustomerListActivity : BaseActivity(), View.OnClickListener {

    // Tab order matches the pager page indices, so index 0 is "会员". The grid's span count is taken
    // from the size of this list.
    private val tabTitles = arrayListOf("会员", "非会员")
    private var tabAdapter: TabAdapter? = null
    private var pagerAdapter: MemberPagerAdapter? = null

    // This looks up the same vip_recycler_view that holds the tabs, so it scrolls the tab row and
    // not any list inside the pages.
    private fun scrollToTop() {
        findViewById<RecyclerView>(R.id.vip_recycler_view).smoothScrollToPosition(0)
    }

    private fun initViews() {
        adjustTitle(navigation, navigation_rl)
        navigation_iv_left.setOnClickListener(this)

        navigation_title.setOnClickListener(this)
        navigation_title.text = "我的客户"

        tabAdapter = TabAdapter(tabTitles, R.layout.item_tab_member)
        tabAdapter?.clickListener = this
        vip_recycler_view.adapter = tabAdapter
        // One span per tab puts every tab on a single row, so two titles give two columns.
        vip_recycler_view.layoutManager = GridLayoutManager(this, tabAdapter?.datas?.size ?: 0)

        pagerAdapter = MemberPagerAdapter(supportFragmentManager)
        view_pager.adapter = pagerAdapter
        // Keeps up to three pages on each side of the current one alive, which covers both pages
        // here, so neither fragment is torn down while swiping.
        view_pager.offscreenPageLimit = 3
        // Turns off the pager's own view-state saving, so its current page is not restored from
        // saved state when the activity is recreated.
        view_pager.isSaveEnabled = false

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                tabAdapter?.setSelectedIndex(position)
                vip_recycler_view.smoothScrollToPosition(position)
            }
        })
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.navigation_iv_left) {
            finish()
        } else if (view?.id == R.id.item_tv_tab && view.tag is Int) {
            val index = view.tag as Int
            tabAdapter?.setSelectedIndex(index)
            view_pager.currentItem = index
        } else if (view?.id == R.id.navigation_title) {
            scrollToTop()
        }
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, CustomerListActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_list)

        initViews()
    }
}
