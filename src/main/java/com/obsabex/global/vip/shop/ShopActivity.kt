/*
 * Shows a member's shop page, with a title built from the current account's nickname, a share
 * action and a RecyclerView built from the shop home response. onCreate reads the member id,
 * defaulting to the logged-in user, builds the views, requests findOtherShopHome and records
 * page-enter and pageview events. bindShopHome flattens the response into a mixed list of shop
 * info, material, section headers, banners, single products and two-product rows for
 * ShopListAdapter. In landscape the navigation bar is hidden, and both the orientation change and
 * each player progress tick scroll the list to position 1 raised by 12 dp.
 */
package com.obsabex.global.vip.shop

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.CommonCallback
import com.obsabex.global.R
import com.obsabex.global.ShopApi
import com.obsabex.global.ShopListAdapter
import com.obsabex.global.app.BaseVideoActivity
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.dpToPx
import com.obsabex.global.http.entity.bean.ProdStyle
import com.obsabex.global.http.entity.bean.ShopProd
import com.obsabex.global.http.entity.resp.ShopResp
import com.obsabex.global.mine.UserManager
import com.obsabex.global.player.PlayerControl
import com.obsabex.global.push.UriRouter
import com.obsabex.global.share.ShareActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import retrofit2.Call
import retrofit2.Response

class ShopActivity : BaseVideoActivity(), View.OnClickListener {
    private var memberId: Long = 0
    private var shopAdapter: ShopListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Nicknames longer than six characters keep their first six, followed by "**" and the suffix.
     * An eight-character name gives six characters, "**" and then the suffix. A null nickname
     * gives an empty title.
     */
    private fun buildShopTitle(): String {
        val nickName = UserManager.account.nickName
        return nickName?.run {
            if (length > 6) {
                substring(0, 6) + "**的店铺"
            } else {
                "${nickName}的店铺"
            }
        } ?: ""
    }

    private fun initViews() {
        findViewById<LinearLayout>(R.id.navigation).let { layout ->
            findViewById<RelativeLayout>(R.id.navigation_rl).let { rl ->
                adjustTitle(layout, rl)
            }
        }
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.navigation_title).text = buildShopTitle()
        findViewById<TextView>(R.id.navigation_tv_right).text = "分享"
        findViewById<TextView>(R.id.navigation_tv_right).setOnClickListener(this)
        // Starts without the load-more footer, which onOrientationChanged switches on in landscape
        // and off otherwise.
        shopAdapter = ShopListAdapter(this, showLoadMore = false)
        shopAdapter?.setOnClickListener(this)
        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.shop_recycler_view).let { rv ->
            rv.layoutManager = layoutManager
            rv.adapter = shopAdapter
        }
    }

    private fun loadShopHome() {
        ShopApi.getService().findOtherShopHome(Pair("mid", memberId))
            .enqueue(object : CommonCallback<ShopResp>(this) {
                override fun handleResponse(call: Call<ShopResp>?, response: Response<ShopResp>?) {
                    // When the body or its shopHome is null, bindShopHome is never called and the
                    // list stays empty.
                    response?.body()?.apply {
                        shopHome?.run {
                            bindShopHome(this)
                        }
                    }
                }
            })
    }

    override fun onOrientationChanged(orientation: Int) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<View>(R.id.navigation).visibility = View.GONE
            shopAdapter?.setLoadMore(true)
            // Position 1 is the entry right after shop info; the negative offset moves it 12 dp
            // above the top edge.
            layoutManager?.scrollToPositionWithOffset(1, -12.dpToPx())
        } else {
            findViewById<View>(R.id.navigation).visibility = View.VISIBLE
            shopAdapter?.setLoadMore(false)
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.navigation_tv_right) {
            ShareActivity.launchShopkeeper(this)
            // The apply receiver supplies currentModule for the share event.
            SensorsTracker.apply {
                SensorsTracker.trackShareClick(
                    currentModule,
                    "店铺",
                    memberId.toString()
                )
            }
        }
        // Runs for every click, including clicks passed on from the adapter, whether or not an id
        // above matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop)
        // Without an id extra, the logged-in user's own shop is shown.
        memberId = intent.getLongExtra(UriRouter.idKey, UserManager.account.userId)
        initViews()
        loadShopHome()
        SensorsTracker.onPageEnter("店铺预览", "店铺预览")
        SensorsTracker.trackEvent("pageviewShop", mapOf(Pair("shop_id", memberId.toString())))
    }

    override fun onProgress(player: PlayerControl, progress: Int, duration: Int) {
        // This runs on every progress update, so the list keeps being pulled back to position 1
        // during playback.
        layoutManager?.scrollToPositionWithOffset(1, -12.dpToPx())
        super.onProgress(player, progress, duration)
    }

    companion object factory {
        fun start(activity: Activity, memberId: Long) {
            activity.startActivity(Intent(activity, ShopActivity::class.java).apply {
                putExtra(UriRouter.idKey, memberId)
            })
        }
    }

    private fun bindShopHome(shopHome: ShopResp.ShopHome) {
        // Order matters to the adapter: shop info first, then the material only when its id is
        // positive, then each mode's header followed by its items.
        val shopList = mutableListOf<Any>()
        shopList.add(shopHome.shopInfo)
        shopHome.shopMaterial?.apply {
            if (id > 0) {
                shopList.add(this)
            }
        }
        shopHome.shopModeList?.forEach { item ->
            shopList.add(item.shopMode)
            if (item.shopMode.styleType == ProdStyle.TYPE_BANNER) {
                // Only the first item is shown as the banner; with no items, a ShopProd of zeros
                // and empty strings keeps the banner row in the list.
                val banner = item.shopItemList?.run {
                    firstOrNull()
                } ?: ShopProd(0L, "", 0L, 0L, 0L, "")
                banner.showMode = item.shopMode
                shopList.add(banner)
            } else if (item.shopMode.styleType == ProdStyle.TYPE_PROD) {
                // Products are grouped into lists for Row1Col2, so five products become rows of 2,
                // 2 and 1.
                var subItemList: MutableList<ShopProd> = mutableListOf()
                item.shopItemList?.forEachIndexed { index, prod ->
                    prod.showMode = item.shopMode
                    // Styles other than the three listed add no product rows.
                    when (item.shopMode.style) {
                        ProdStyle.Row1Col1, ProdStyle.Row2Col1 -> {
                            shopList.add(prod)
                        }
                        ProdStyle.Row1Col2 -> {
                            // two products share a row; a trailing single one forms its own row
                            subItemList.add(prod)
                            if (subItemList.size == 2 || index == item.shopItemList?.run { size - 1 }) {
                                shopList.add(subItemList)
                                subItemList = mutableListOf()
                            }
                        }
                    }
                }
            }
        }
        shopAdapter?.setItems(shopList)
    }
}
