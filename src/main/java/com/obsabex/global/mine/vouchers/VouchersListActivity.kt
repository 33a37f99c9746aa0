/*
 * Shows the voucher screen: a row of tabs above a ViewPager of voucher pages, with a back button,
 * a title and a right-hand action that opens ExchangeActivity. launch puts a 1-based page flag in
 * the intent. onCreate reads that flag into initialPage before initViews builds the views, and
 * initViews then selects page initialPage - 1. Swipes and tab taps both keep the tab strip's
 * selection and the pager's current page in step.
 */
package com.obsabex.global.mine.vouchers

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
import com.obsabex.global.R
import com.obsabex.global.VouchersPagerAdapter
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.app.TabAdapter
import com.obsabex.global.prod.exchange.ExchangeActivity
import com.obsabex.global.push.UriRouter

class VouchersListActivity : BaseActivity(), View.OnClickListener {
    private var tabAdapter: TabAdapter? = null
    private var pagerAdapter: VouchersPagerAdapter? = null
    /**
     * Tab labels; the index of a label is the position that tab clicks and page changes pass
     * around.
     */
    private val tabTitles = arrayListOf("可使用", "已使用", "已过期")
    /**
     * 1-based starting page taken from the intent extra: 1 leaves the pager on index 0, and 3
     * selects index 2.
     */
    private var initialPage = 1

    private fun initViews() {
        adjustTitle(findViewById<LinearLayout>(R.id.navigation), findViewById<RelativeLayout>(R.id.navigation_rl))
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)

        findViewById<TextView>(R.id.navigation_title).setOnClickListener(this)

        findViewById<TextView>(R.id.navigation_title).text = "我的提货券"
        findViewById<TextView>(R.id.navigation_tv_right).text = "兑换"
        findViewById<TextView>(R.id.navigation_tv_right).setOnClickListener(this)

        tabAdapter = TabAdapter(tabTitles, R.layout.item_recycler_tab)
        tabAdapter?.clickListener = this

        findViewById<RecyclerView>(R.id.vouchers_recycler_view).run {
            adapter = tabAdapter
            // The span count equals the number of tab titles, so all three tabs sit side by side
            // in one row.
            layoutManager = GridLayoutManager(
                this@VouchersListActivity,
                tabAdapter?.datas?.size ?: 0
            )
        }

        pagerAdapter = VouchersPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.view_pager).run {
            adapter = pagerAdapter
            // Keeps up to three pages on each side of the current one alive, so switching between
            // them does not rebuild their fragments.
            offscreenPageLimit = 3
            // The pager neither saves nor restores its own position, so after recreation the
            // starting page again comes from initialPage.
            isSaveEnabled = false
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Swipes arrive here, and the tab strip's highlight and scroll position follow the
                // new page index.
                override fun onPageSelected(position: Int) {
                    tabAdapter?.setSelectedIndex(position)
                    this@VouchersListActivity.findViewById<RecyclerView>(R.id.vouchers_recycler_view).smoothScrollToPosition(
                        position
                    )
                }
            })
        }

        // The pager starts at index 0, so only flags above 1 need a jump; a flag of 2 sets
        // currentItem to 1.
        if (initialPage > 1) {
            findViewById<ViewPager>(R.id.view_pager).currentItem = initialPage - 1
        }
    }

    /**
     * Scrolls the RecyclerView that holds the tab strip in this layout back to its first item.
     */
    fun scrollToTop() {
        findViewById<RecyclerView>(R.id.vouchers_recycler_view).smoothScrollToPosition(0)
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.navigation_iv_left) {
            finish()
        } else if (view?.id == R.id.navigation_title) {
            // 我的提货券
            scrollToTop()
        } else if (view?.id == R.id.navigation_tv_right) {
            // 兑换
            ExchangeActivity.launch(this)
            SensorsTracker.trackEvent(
                "clickRemdemption", mapOf(
                    "icon_type" to "兑换"
                )
            )
        } else if (view?.id == R.id.item_tv_tab) {
            // Each tab view carries its position as an Int tag; changing currentItem also fires
            // onPageSelected, which selects the same index again.
            view.tag.run {
                if (this is Int) {
                    tabAdapter?.setSelectedIndex(this)
                    findViewById<ViewPager>(R.id.view_pager).currentItem = this
                }
            }
        }
    }

    companion object {
        /**
         * queryFlag defaults to 1, which opens the first page; onCreate reads it back with the
         * same key and the same default.
         */
        fun launch(activity: Activity, queryFlag: Int = 1) {
            Intent(activity, VouchersListActivity::class.java).run {
                putExtra(UriRouter.queryFlagKey, queryFlag)
                activity.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vouchers_list)
        // This must run before initViews, which uses it to choose the starting page.
        initialPage = intent.getIntExtra(UriRouter.queryFlagKey, 1)
        initViews()
    }
}
