/*
 * Shows the rankings for one activity, identified by an id from the intent, as ViewPager pages
 * under a row of tabs, with a two-button toggle above them. The tab row and the pager stay in step
 * both ways: a tab click moves the pager, and each page selection updates the tab row and scrolls
 * it. The toggle keeps its state in _isTotalSelected, restyles both buttons and passes the choice
 * to the pager's current fragment. onCreate must read the extras before initView, because initView
 * uses both activityId and isHistory.
 */
package com.obsabex.global.vip.ranking

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.obsabex.global.QuadFunction
import com.obsabex.global.R
import com.obsabex.global.RankingPagerAdapter
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.TabAdapter
import com.obsabex.global.getColorCompat
import com.obsabex.global.push.UriRouter

class RankingListActivity : BaseActivity(), View.OnClickListener {

    companion object {

        fun start(activity: Activity, activityId: Long, isHistory: Boolean) {
            val intent = Intent(activity, RankingListActivity::class.java)
            intent.putExtra(UriRouter.activityIdKey, activityId)
            intent.putExtra(UriRouter.historyKey, isHistory)
            activity.startActivity(intent)
        }
    }

    private var tabAdapter: TabAdapter? = null
    private var pagerAdapter: RankingPagerAdapter? = null
    /**
     * Stays 0 when the intent carries no id, and is passed to RankingPagerAdapter unchanged.
     */
    private var activityId = 0L

    private var selectedColor = 0
    private var normalColor = 0

    private var isHistory = false

    /**
     * The list's size sets the span count of the tab grid, so each title takes an equal share of
     * one row.
     */
    private val tabTitles = arrayListOf("明星店主", "合伙人")

    private fun initView() {
        adjustTitle(
            findViewById<RelativeLayout>(R.id.navigation),
            findViewById<RelativeLayout>(R.id.navigation)
        )
        findViewById<ImageView>(R.id.navigation_iv_left).setImageResource(R.drawable.common_ic_left_white)
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        selectedColor = getColorCompat(this, R.color.white)
        normalColor = getColorCompat(this, R.color.nav_operation)
        findViewById<TextView>(R.id.ranking_tab_today).setOnClickListener(this)
        findViewById<TextView>(R.id.ranking_tab_total).setOnClickListener(this)
        // In history mode the toggle container is hidden and the flag is set to true directly, not
        // through setTabSelected, so neither the button styles nor the fragment are touched here.
        findViewById<FrameLayout>(R.id.ranking_ly).visibility =
            if (isHistory) View.GONE else View.VISIBLE
        _isTotalSelected = isHistory

        tabAdapter = TabAdapter(tabTitles, R.layout.item_tab)
        // Ignores the title, index and flag it receives and gives every tab's text the selected
        // colour.
        tabAdapter?.listener = QuadFunction { _: String, _: Int, _: Boolean, itemView: View ->
            itemView.findViewById<TextView>(R.id.item_tv_tab).setTextColor(selectedColor)
        }
        tabAdapter?.clickListener = this
        findViewById<RecyclerView>(R.id.ranking_recycler_view).run {
            adapter = tabAdapter
            layoutManager = GridLayoutManager(this@RankingListActivity, tabAdapter?.datas?.size ?: 0)
        }
        pagerAdapter = RankingPagerAdapter(activityId, supportFragmentManager)
        findViewById<ViewPager>(R.id.view_pager).adapter = pagerAdapter
        // With saving disabled, the pager doesn't keep its own state when the activity is
        // recreated.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 1
        findViewById<ViewPager>(R.id.view_pager).isSaveEnabled = false
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Runs for swipes and for tab clicks alike, because setting currentItem in onClick
                // also selects the page; the tab row then scrolls to bring the chosen tab into
                // view.
                tabAdapter?.setSelectedIndex(position)
                findViewById<RecyclerView>(R.id.ranking_recycler_view).smoothScrollToPosition(
                    position
                )
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    /**
     * Backing flag for the toggle, exposed read-only through isTotalSelected.
     */
    private var _isTotalSelected = false
    val isTotalSelected: Boolean
        get() = _isTotalSelected

    private fun setTabSelected(totalSelect: Boolean) {
        // A tap on the button that is already active changes nothing and doesn't notify the
        // fragment again.
        if (_isTotalSelected == totalSelect) {
            return
        }

        _isTotalSelected = totalSelect
        // Selecting total gives the today button the selected colour with no background, and the
        // total button the normal colour with the select background; the other branch swaps these.
        if (totalSelect) {
            findViewById<TextView>(R.id.ranking_tab_today).setTextColor(selectedColor)
            findViewById<TextView>(R.id.ranking_tab_today).setBackgroundResource(0)
            findViewById<TextView>(R.id.ranking_tab_total).setTextColor(normalColor)
            findViewById<TextView>(R.id.ranking_tab_total).setBackgroundResource(R.drawable.ranking_tab_select_bg)
        } else {
            findViewById<TextView>(R.id.ranking_tab_today).setTextColor(normalColor)
            findViewById<TextView>(R.id.ranking_tab_today).setBackgroundResource(R.drawable.ranking_tab_unselect_bg)
            findViewById<TextView>(R.id.ranking_tab_total).setTextColor(selectedColor)
            findViewById<TextView>(R.id.ranking_tab_total).setBackgroundResource(0)
        }

        // Only the fragment the pager currently holds gets the new value; if the adapter returns
        // none, nothing is sent.
        pagerAdapter?.getCurrentFragment()?.setShowMine(totalSelect)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.ranking_tab_today) {
            setTabSelected(false)
        } else if (v?.id == R.id.ranking_tab_total) {
            setTabSelected(true)
        } else if (v?.id == R.id.item_tv_tab && v.tag is Int) {
            val index = v.tag as Int
            tabAdapter?.setSelectedIndex(index)
            findViewById<ViewPager>(R.id.view_pager).currentItem = index
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranking_list)
        activityId = intent.getLongExtra(UriRouter.activityIdKey, 0L)
        isHistory = intent.getBooleanExtra(UriRouter.historyKey, false)
        initView()
    }
}
