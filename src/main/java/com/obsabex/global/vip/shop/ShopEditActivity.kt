/*
 * Shows the current user's shop as an editable list and sends each edit to the shop service.
 * onCreate sets up the views and calls loadShopHome, which stores the response in ShopManager and
 * passes it to renderShopHome to flatten into the adapter's mixed item list. Clicks from the
 * navigation bar and from the adapter's rows are routed to onClick, which branches on view id and
 * reads the row's data from the view tag. Edits made in other screens come back through
 * onActivityResult and trigger a full reload, while display, sort and delete calls change local
 * state or reload only after the server answers with a body.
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
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.R
import com.obsabex.global.ShopApi
import com.obsabex.global.ShopListAdapter
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.BaseVideoActivity
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.dpToPx
import com.obsabex.global.http.entity.bean.ProdStyle
import com.obsabex.global.http.entity.bean.ShopInfo
import com.obsabex.global.http.entity.bean.ShopMode
import com.obsabex.global.http.entity.bean.ShopProd
import com.obsabex.global.http.entity.bean.ShopStuff
import com.obsabex.global.http.entity.req.ModuleSortReq
import com.obsabex.global.http.entity.resp.ShopResp
import com.obsabex.global.mine.UserManager
import com.obsabex.global.player.PlayerControl
import com.obsabex.global.share.ShareActivity
import com.obsabex.global.vip.VipShopActivity
import com.obsabex.network.base.Empty
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import retrofit2.Call
import retrofit2.Response

class ShopEditActivity : BaseVideoActivity(), View.OnClickListener {

    /**
     * Launches with a bare intent and no extras, because the screen always loads the signed-in
     * user's own shop.
     */
    companion object Launcher {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ShopEditActivity::class.java))
        }
    }

    private var adapter: ShopListAdapter? = null
    private var layoutManager:LinearLayoutManager? = null
    /**
     * Each editor screen gets its own request code, but onActivityResult reloads on any RESULT_OK
     * without checking which code came back.
     */
    private val infoRequestCode = BaseActivity.nextRequestCode()
    private val stuffRequestCode = BaseActivity.nextRequestCode()
    private val modeRequestCode = BaseActivity.nextRequestCode()
    /**
     * Holds the last loaded shop home, so refreshModuleSort can re-render from the cache instead
     * of fetching again.
     */
    private var shopManager: ShopManager = ShopManager.getInstance()

    private fun scrollToTop() {
        val scroll:RecyclerView = findViewById(R.id.shop_recycler_view)
        scroll.smoothScrollToPosition(0)
    }

    /**
     * A null nickname gives an empty title. A name longer than 6 UTF-16 chars is cut, so an 8-char
     * name keeps its first 6 chars and gets "**的店铺" appended; a 6-char name is used whole.
     */
    private fun buildShopTitle(): String {
        val account = UserManager.account
        val nickName = account.nickName
        return if (nickName==null) {
            ""
        }else {
            if (nickName.length > 6) {
                nickName.substring(0, 6) + "**的店铺"
            }else {
                "${nickName}的店铺"
            }
        }

    }


    private fun initViews() {
        adjustTitle(findViewById<LinearLayout>(R.id.navigation),findViewById<RelativeLayout>(R.id.navigation_rl))
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        val title = findViewById<TextView>(R.id.navigation_title)
        title.text = buildShopTitle()
        val rightTitle = findViewById<TextView>(R.id.navigation_tv_right_2)
        rightTitle.text = "预览"
        findViewById<TextView>(R.id.navigation_tv_right_2).setOnClickListener(this)
        val rightTitle3 = findViewById<TextView>(R.id.navigation_tv_right)
        rightTitle3.text = "分享"
        findViewById<TextView>(R.id.navigation_tv_right).setOnClickListener(this)
        findViewById<TextView>(R.id.navigation_title).setOnClickListener(this)
        // The activity is the adapter's click listener, so row buttons such as edit, up, insert
        // and delete reach onClick with their data in the view tag.
        adapter = ShopListAdapter(this,true).apply {
            setOnClickListener(this@ShopEditActivity)
        }
        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.shop_recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.shop_recycler_view).adapter = adapter
    }

    private fun loadShopHome() {
        ShopApi.getService().findMyShopHome(Empty).enqueue(object: CommonCallback<ShopResp>(this){

            override fun handleResponse(
                call: Call<ShopResp>?,
                response: Response<ShopResp>?
            ) {
                // Only a non-null shopHome in the body is used; on any other reply the list keeps
                // what it showed. The home is cached before rendering so later sort updates can
                // reuse it.
                response?.body()?.shopHome?.let{
                    shopManager.setShopHome(it)
                    renderShopHome(it)
                }
            }

        }
        )
    }

    private fun refreshModuleSort() {
        // Sends the order as ShopManager holds it now, which already includes the local move made
        // in onClick.
        val req = ModuleSortReq(shopManager.buildModuleSortList())
        ShopApi.getService().updateShopModeSort(req).enqueue(
            object : CommonCallback<Empty>(this@ShopEditActivity) {

                override fun handleResponse(
                    call: Call<Empty>?,
                    response: Response<Empty>?
                ) {
                    // On success the cached home is re-rendered to show the new order, and the
                    // return leaves handleResponse so loadShopHome runs only when nothing is
                    // cached.
                    if (response?.body() != null){
                        shopManager.getShopHome()?.let {
                            renderShopHome(it)
                            return
                        }
                        loadShopHome()
                    }
                }

            })
    }


    override fun onOrientationChanged(orientation: Int) {
        // Landscape hides the navigation bar, drops the side padding and scrolls index 1 (the
        // material entry renderShopHome always adds) to 12dp above the top. Portrait restores the
        // bar and the 12dp side padding but does not scroll.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<LinearLayout>(R.id.navigation).visibility = View.GONE
            adapter?.setLoadMore(true)
            findViewById<RecyclerView>(R.id.shop_recycler_view).setPadding(0,0,0,0)
            layoutManager?.scrollToPositionWithOffset(1,-dpToPx(12))
        }else {
            findViewById<LinearLayout>(R.id.navigation).visibility = View.VISIBLE
            adapter?.setLoadMore(false)
            findViewById<RecyclerView>(R.id.shop_recycler_view).setPadding(dpToPx(12),0,dpToPx(12),0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any OK result from any child screen reloads the whole home from the server; cancelled
        // results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            loadShopHome()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // A null view matches no branch, so only the tracking call at the end runs.
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        }else if (v?.id == R.id.navigation_title) {
            scrollToTop()
        }else if (v?.id == R.id.navigation_tv_right){
            ShareActivity.launchShopkeeper(this)
            SensorsTracker.trackShareClick(SensorsTracker.currentModule,"店铺","")
        } else if (v?.id == R.id.navigation_tv_right_2) {
            ShopActivity.factory.start(this, UserManager.account.userId)

        } else if (v?.id == R.id.shop_tv_edit) {
            // The tag's type, not the view id, picks which editor opens for the shared edit
            // button.
            if (v?.tag is ShopInfo) {
                ShopInfoActivity.start(
                    this, (v?.tag as ShopInfo).id,
                    infoRequestCode
                )
            } else if (v?.tag is ShopStuff) {
                ShopStuffActivity.start(
                    this, (v?.tag as ShopStuff).id,
                    stuffRequestCode
                )
            } else if (v?.tag is ShopMode) {
                ShopModuleActivity.start(
                    this, (v?.tag as ShopMode).id ?: 0L,
                    modeRequestCode
                )
            }
        } else if (v?.id == R.id.shop_tv_show || v?.id == R.id.shop_tv_hide) {
            // Both buttons go to toggleDisplay, which inverts the current flag, so either one
            // flips the state whatever its label.
            if (v?.tag is ShopStuff) {
                toggleDisplay(v?.tag as ShopStuff)
            }
        } else if (v?.id == R.id.shop_tv_up) {
            if (v?.tag is ShopMode) {
                // The module is moved locally first, and refreshModuleSort then sends the full new
                // order.
                shopManager.moveModuleUp((v?.tag as ShopMode).id ?: 0L)
                refreshModuleSort()
            }
        } else if (v?.id == R.id.shop_tv_insert) {
            // The editor gets the tagged module's mode id when the tag is a ShopModule, and 0L
            // otherwise.
            if (shopManager.canAddModule()) {
                ShopModuleActivity.start(
                    this,
                    if (v?.tag is ShopResp.ShopModule) {
                        (v?.tag as ShopResp.ShopModule).shopMode.id ?: 0L
                    } else {
                        0L
                    }, modeRequestCode
                )
            } else {
                ToastUtils.showText(AppGlobals.appContext, "已达到自定义模块上限")
            }
        }else if (v?.id == R.id.shop_tv_delete){
            if (v?.tag is ShopMode) {
                hideShopMode((v?.tag as ShopMode).id ?: 0L)
            }
        } else if (v?.id == R.id.shop_tv_footer) {
            VipShopActivity.start(this)
        }
        // Runs after every branch, including clicks that matched no id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_edit)
        initViews()
        loadShopHome()
        SensorsTracker.onPageEnter("店铺编辑","店铺编辑")
    }

    override fun onProgress(player: PlayerControl, progress: Int, duration: Int) {
        // Called on every progress tick, so the list is pinned back to index 1 for as long as
        // playback reports progress.
        layoutManager?.scrollToPositionWithOffset(1,-dpToPx(12))
        super.onProgress(player, progress, duration)
    }

    private fun toggleDisplay(shopStuff: ShopStuff) {
        // The request asks for the inverse of the current flag. The local flag flips only after a
        // reply with a body, so a failed call leaves the UI as it was.
        val params = mutableMapOf<String,Any>()
        params["id"] = shopStuff.id
        params["display"] = !shopStuff.display
        ShopApi.getService().updateShopMaterialDisplay(params).enqueue(
            object : CommonCallback<Empty>(this) {
                override fun handleResponse(
                    call: Call<Empty>?,
                    response: Response<Empty>?
                ) {
                    if (response?.body() != null) {
                        shopStuff.display = !shopStuff.display
                        // Refreshes every row, because the adapter is not told which position
                        // changed.
                        adapter?.notifyDataSetChanged()
                    }
                }

            }
        )
    }

    private fun hideShopMode(id:Long) {
        // The id goes as a single name/value pair. Success reloads the whole home rather than
        // removing the row locally.
        ShopApi.getService().deleteShopMode(Pair("id",id)).enqueue(
            object : CommonCallback<Empty>(this) {
                override fun handleResponse(
                    call: Call<Empty>?,
                    response: Response<Empty>?
                ) {
                    if (response?.body() != null) {
                        loadShopHome()
                    }
                }

            }
        )
    }

    /**
     * Builds a flat list in order: shop info, then the material entry, then each mode followed by
     * its product rows. Items of different types share one list for the adapter.
     */
    private fun renderShopHome(shopHome: ShopResp.ShopHome) {
        val items = mutableListOf<Any>()
        items.add(shopHome.shopInfo)
        // A placeholder ShopStuff stands in when the shop has no material, so the material row
        // always exists at index 1.
        shopHome.shopMaterial?.let{
            items.add(it)
        }?: items.add(ShopStuff(0,"请输入素材文案",true,0,"","",0,0,0,"",""))

        shopHome.shopModeList?.forEach {
            items.add(it.shopMode)
            // True only when the item list is non-null and empty and the mode has no url. A null
            // list compares null == 0, which is false, so the controller stays hidden.
            it.shopMode.showController = (it.shopItemList?.size == 0) && it.shopMode.url.isNullOrEmpty()
            if (it.shopMode.styleType==ProdStyle.TYPE_BANNER) {
                // A banner adds exactly one row: its first product, or an empty ShopProd when the
                // list is null or empty, with the controller always shown.
                items.add((it.shopItemList?.firstOrNull()?:ShopProd(0,"",0,0,0,"")).apply {
                    showMode = it.shopMode
                    showController = true
                })
            }else if (it.shopMode.styleType == ProdStyle.TYPE_PROD ) {
                // row1Col2 items are grouped in pairs
                var sub4Item = mutableListOf<ShopProd>()
                it.shopItemList?.forEachIndexed { index, shopProd ->
                    shopProd.showMode = it.shopMode
                    // Only the last product of a mode shows the controller.
                    shopProd.showController = index == (it.shopItemList?.size ?: 0) - 1
                    // Styles other than these three add no rows for their products.
                    when(it.shopMode.style) {
                        ProdStyle.Row1Col1,ProdStyle.Row2Col1-> {
                            items.add(shopProd)
                        }
                        ProdStyle.Row1Col2-> {
                            sub4Item.add(shopProd)
                            // A group is flushed when it reaches two items or at the last index.
                            // For example, 5 products give [p0,p1], [p2,p3] and [p4], so an odd
                            // count ends with a single-item group.
                            if (sub4Item.size == 2 || index == (it.shopItemList?.size ?: 0) - 1) {
                                items.add(sub4Item)
                                sub4Item = mutableListOf()
                            }
                        }
                    }
                }
            }
        }

        // Replaces the adapter's whole list on each render.
        adapter?.setItems(items)
    }
}
