/*
 * Shows order management as two swipeable pages, with a row of tab labels above them and a
 * dismissible tip. The tab labels sit in a RecyclerView driven by TabAdapter, and the pages come
 * from VipPagerAdapter, built from pageTypes. A tab tap selects the page, and swiping selects and
 * scrolls to the matching tab, so both paths keep the two in step. Tapping the title scrolls the
 * current page's fragment to the top, and dismissing the tip is stored in AppPrefs so it stays
 * hidden.
 */
package com.obsabex.global.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obsabex.global.AppPrefs
import com.obsabex.global.R
import com.obsabex.global.VipPagerAdapter
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.TabAdapter

class VipOrderListActivity : BaseActivity(), View.OnClickListener {

    private var tabAdapter: TabAdapter? = null
    private var pagerAdapter: VipPagerAdapter? = null

    /**
     * Index i here pairs with tabTitles[i], so reordering one list means reordering the other.
     */
    private val pageTypes = arrayListOf(1, 0)

    private val tabTitles = arrayListOf("销售订单", "礼包订单")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_order_list)
        initViews()
    }

    private fun refreshPage() {
        // When the adapter has no current fragment, the tap on the title does nothing.
        this.pagerAdapter?.currentFragment?.also {
            it.scrollToTop()
        }
    }

    private fun initViews() {
        this.adjustTitle(
            this.findViewById(R.id.navigation),
            this.findViewById<RelativeLayout>(R.id.navigation_rl)
        )
        this.findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        this.findViewById<TextView>(R.id.navigation_title).setOnClickListener(this)
        this.findViewById<TextView>(R.id.navigation_title).text = "订单管理"
        this.findViewById<TextView>(R.id.vip_tv_tips).setOnClickListener(this)
        this.tabAdapter = TabAdapter(this.tabTitles, R.layout.item_text_tab_view)
        this.tabAdapter?.clickListener = this
        this.findViewById<RecyclerView>(R.id.vip_recycler_view).adapter = this.tabAdapter
        this.findViewById<RecyclerView>(R.id.vip_recycler_view).layoutManager =
            GridLayoutManager(this, this.tabAdapter?.datas?.size ?: 0)
        this.pagerAdapter = VipPagerAdapter(this.pageTypes, this.supportFragmentManager)
        this.findViewById<ViewPager>(R.id.view_pager).adapter = this.pagerAdapter
        // A limit of 3 exceeds the two pages, so both page fragments stay created while switching.
        this.findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 3
        // With saving disabled, the pager does not restore its own state, such as the current
        // page, after the activity is recreated.
        this.findViewById<ViewGroup>(R.id.view_pager).isSaveEnabled = false
        this.findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Swiping pages updates the tab highlight and scrolls the tab row so the selected
                // tab is visible.
                this@VipOrderListActivity.tabAdapter?.setSelectedIndex(position)
                this@VipOrderListActivity.findViewById<RecyclerView>(R.id.vip_recycler_view).smoothScrollToPosition(position)
            }

            override fun onPageScrolled(i: Int, v: Float, i1: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Defaults to true, so the tip shows until the user taps it once.
        val orderTipVisiable = AppPrefs.getBoolean(AppPrefs.vipOrderTipKey, true)
        this.findViewById<TextView>(R.id.vip_tv_tips).visibility = if (orderTipVisiable) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            this.finish()
        } else if (v?.id == R.id.vip_tv_tips) {
            this.findViewById<TextView>(R.id.vip_tv_tips).visibility = View.GONE
            AppPrefs.putBoolean(AppPrefs.vipOrderTipKey, false)
        } else if (v?.id == R.id.item_tv_tab) {
            // The tab position is read from the view's tag; a tag that is not an Int is ignored.
            if (v.tag !is Int) {
                return
            }
            val position = v.tag as Int
            this.tabAdapter?.setSelectedIndex(position)
            // Changing the current item to another page also fires onPageSelected, which sets the
            // same selected index again.
            this.findViewById<ViewPager>(R.id.view_pager).currentItem = position
        } else if (v?.id == R.id.navigation_title) {
            this.refreshPage()
        }
    }

    companion object LAUNCHER {

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, VipOrderListActivity::class.java))
        }
    }
}
