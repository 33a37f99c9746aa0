/*
 * Shows the user's coupons as a row of three tabs above a ViewPager of coupon pages, and keeps the
 * two in step. The starting tab arrives as a 1-based intent extra under UriRouter.queryFlagKey,
 * which start writes and onCreate reads before initViews runs, while tab tags and pager positions
 * are 0-based. Tapping a tab sets both the adapter's selection and the pager page. Swiping the
 * pager runs onPageSelected, which updates the tab selection and scrolls the tab strip, so both
 * paths end with the same tab highlighted.
 */
package com.obsabex.global.mine.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obsabex.global.CouponPagerAdapter
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.TabAdapter
import com.obsabex.global.push.UriRouter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 优惠券列表页面
 */
class CouponListActivity : BaseActivity(), View.OnClickListener {

    private var adapter: TabAdapter? = null
    private var pagerAdapter: CouponPagerAdapter? = null
    private val tabTitles = arrayListOf("可使用", "已使用", "已过期")
    /**
     * 1-based: 1 is the first tab, so it maps to pager position selectedTab - 1.
     */
    private var selectedTab: Int = 1 // 默认选中可使用

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_list)

        // Read before initViews, which uses it to pick the starting page; a missing extra gives 1.
        selectedTab = intent.getIntExtra(UriRouter.queryFlagKey, 1)

        initViews()
    }

    private fun initViews() {

        adjustTitle(
            findViewById<View>(R.id.navigation) as LinearLayout,
            findViewById<View>(R.id.navigation_rl) as RelativeLayout
        )
        findViewById<ImageView?>(R.id.navigation_iv_left)!!.setOnClickListener(this)

        findViewById<TextView?>(R.id.navigation_title)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.navigation_title).text = "我的抵价券"

        // Tab栏
        adapter = TabAdapter(tabTitles, R.layout.item_coupon_tab)
        adapter?.clickListener = this
        findViewById<RecyclerView>(R.id.coupon_recycler_view).adapter = adapter
        // The span count equals the number of tabs, three here, so every tab sits in one row of
        // the grid.
        findViewById<RecyclerView>(R.id.coupon_recycler_view).layoutManager =
            GridLayoutManager(this, adapter?.datas?.size ?: 0)


        // ViewPager
        pagerAdapter = CouponPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.view_pager).adapter = pagerAdapter
        // Keeps up to three pages on each side of the current one retained instead of destroyed,
        // so switching tabs does not rebuild them.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 3
        // The pager neither saves nor restores its own state, so after recreation the starting
        // page comes from the intent again.
        findViewById<ViewPager>(R.id.view_pager).isSaveEnabled = false
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                adapter?.setSelectedIndex(position)
                findViewById<RecyclerView>(R.id.coupon_recycler_view).smoothScrollToPosition(
                    position
                )
            }
        })

        // 设置默认选中tab
        if (selectedTab > 1) {
            // Example: start(activity, 3) gives selectedTab 3 and opens position 2, the third tab;
            // a value of 1 leaves the pager on its default first page.
            findViewById<ViewPager>(R.id.view_pager).currentItem = selectedTab - 1
        }

    }

    /**
     * Scrolls the tab strip, not a coupon list, back to its first tab.
     */
    private fun scrollToTop() {
        findViewById<RecyclerView>(R.id.coupon_recycler_view).smoothScrollToPosition(0)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Every branch, and a null view, falls through to the analytics call at the end.
        if (v != null && v.id == R.id.navigation_iv_left) {
            finish()
        } else if (v != null && v.id == R.id.navigation_title) {
            scrollToTop()
        } else if (v != null && v.id == R.id.item_tv_tab) {
            // Tab切换
            if (v.tag is Int) {
                val index = v.tag as Int
                adapter?.setSelectedIndex(index)
                // The tag holds the tab's 0-based position, so it is used directly as the pager
                // index.
                findViewById<ViewPager>(R.id.view_pager).currentItem = index
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    companion object {
        /**
         * tabIndex is 1-based, matching selectedTab; the default opens the first tab.
         */
        fun start(activity: Activity, tabIndex: Int = 1) {
            val intent = Intent(activity, CouponListActivity::class.java)
            intent.putExtra(UriRouter.queryFlagKey, tabIndex)
            activity.startActivity(intent)
        }
    }
}
