/*
 * Shows ShopPool entries as a horizontal tab strip above a ViewPager of pages. In multi mode it
 * adds a done button that returns RESULT_OK. start sends the pools as a parcelable list and the
 * mode as a boolean. onCreate copies the pools into one list before setupViews builds both
 * adapters from it. Tab taps and page swipes keep the tabs and pages in step: a tap moves the
 * pager, and a page change marks its tab and scrolls the strip.
 */
package com.obsabex.global.vip.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obsabex.global.R
import com.obsabex.global.ShopPoolPagerAdapter
import com.obsabex.global.ShopPoolTabAdapter
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.ShopPool
import com.obsabex.global.push.UriRouter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ShopPoolActivity : BaseActivity(), View.OnClickListener {

  /**
   * Filled once in onCreate, before setupViews hands it to both adapters.
   */
  private val pools = ArrayList<ShopPool>()
  private var isMultiMode = false

  private fun setupViews() {
    adjustTitle(findViewById(R.id.navigation), findViewById(R.id.navigation_rl))
    findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
    if (isMultiMode) {
      findViewById<TextView>(R.id.navigation_title).text = "添加关联商品"
      findViewById<TextView>(R.id.navigation_tv_right).text = "完成"
      findViewById<TextView>(R.id.navigation_tv_right).setOnClickListener(this)
    } else {
      findViewById<TextView>(R.id.navigation_title).text = "添加关联单品"
    }

    tabAdapter= ShopPoolTabAdapter(pools)
    // Tab taps come back to onClick, which reads the tab's position from the view's tag.
    tabAdapter?.clickListener = this

    findViewById<RecyclerView>(R.id.tab_recycler_view).adapter = tabAdapter
    findViewById<RecyclerView>(R.id.tab_recycler_view).layoutManager = LinearLayoutManager(this,
      LinearLayoutManager.HORIZONTAL, false)
    pagerAdapter = ShopPoolPagerAdapter(supportFragmentManager, pools, isMultiMode)
    findViewById<ViewPager>(R.id.view_pager).adapter = pagerAdapter
    // Keeps up to three pages on each side of the current one alive.
    findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 3
    // The pager saves none of its own state, so after re-creation it does not restore its current
    // page.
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
        tabAdapter?.setSelectedPosition(position)
        // From the fourth page on, the strip scrolls toward the tab two places earlier. For
        // example, selecting page 5 scrolls until tab 3 is in view.
        if (position > 2){
          findViewById<RecyclerView>(R.id.tab_recycler_view).smoothScrollToPosition(position-2)
        }
      }

      override fun onPageScrollStateChanged(state: Int) {
      }
    })
  }

  companion object {
    /**
     * Key used both by start and by onCreate for the pool list.
     */
    var poolListKey = "pool_list"

    fun start(activity: Activity, pools: ArrayList<ShopPool>, requestCode: Int,
              isMultiMode: Boolean = false) {
      val intent = Intent(activity, ShopPoolActivity::class.java)
      intent.putParcelableArrayListExtra(poolListKey, pools)
      intent.putExtra(UriRouter.queryFlagKey, isMultiMode)
      activity.startActivityForResult(intent, requestCode)
    }
  }

  private var pagerAdapter: ShopPoolPagerAdapter? = null
  private var tabAdapter: ShopPoolTabAdapter? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_shop_pool)
    val extraPools = intent.getParcelableArrayListExtra<ShopPool>(poolListKey)
    if (extraPools != null) {
      pools.addAll(extraPools)
    }
    isMultiMode = intent.getBooleanExtra(UriRouter.queryFlagKey, false)
    setupViews()
  }

  @SensorsDataInstrumented
  override fun onClick(v: View?) {
    if (v != null && v.id == R.id.navigation_iv_left) {
      finish()
    } else if (v != null && v.id == R.id.navigation_tv_right) {
      // Done returns RESULT_OK with no data attached.
      setResult(RESULT_OK)
      finish()
    } else if (v != null && v.id == R.id.item_tv_tab && v.tag is Int) {
      val pos = v.tag as Int
      tabAdapter?.setSelectedPosition(pos)
      // When this changes the page, onPageSelected also runs and scrolls the strip if needed.
      findViewById<ViewPager>(R.id.view_pager).currentItem = pos
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v)
  }
}
