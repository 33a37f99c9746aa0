/*
 * Shows one product's detail page: a RecyclerView fed by ProductDetailAdapter, a bottom bar whose
 * buttons depend on promotion, stock and launch mode, and a title bar that fades in as the list
 * scrolls. onCreate reads the product id and launch flags, then loadData sends independent
 * requests whose callbacks fill the adapter; the detail response goes through applyDetail into
 * bindPromoUi, which sets promotionType, promotionId, saleStarted, groupBuyMode and the flash
 * window that clicks, sharing, cart and checkout read later. Flash and group-buy items also get a
 * one-second handler loop that ticks the adapter and a five-second Timer that reloads the sales
 * count while the screen is not stopped. Buying, adding to cart and exchanging all pass through
 * SkuDialog, which sends the chosen SKU to checkout preview, to the cart, or back to the caller as
 * an activity result.
 */
package com.obsabex.global.prod

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.obsabex.common.base.WGBaseActivity
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.R
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.app.StatsTracker
import com.obsabex.global.CommonCallback
import com.obsabex.global.CommentApi
import com.obsabex.global.OrderApi
import com.obsabex.global.ProductDescDialog
import com.obsabex.global.home.H5Activity
import com.obsabex.global.home.HomeActivity
import com.obsabex.global.home.LoginActivity
import com.obsabex.global.http.entity.bean.CouponInfo
import com.obsabex.global.http.entity.bean.ProdTerms
import com.obsabex.global.http.entity.bean.ProductionDetailInfo
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.http.entity.bean.Reduction
import com.obsabex.global.http.entity.bean.SkuInfo
import com.obsabex.global.http.entity.req.PreOrder
import com.obsabex.global.http.entity.req.PreOrderInfo
import com.obsabex.global.http.entity.resp.CartCountResp
import com.obsabex.global.http.entity.resp.CommentRecentResp
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.http.entity.resp.CouponFindResp
import com.obsabex.global.http.entity.resp.OrderPreResp
import com.obsabex.global.http.entity.resp.ProdDetailResp
import com.obsabex.global.http.entity.resp.ProdDetailSaleCount
import com.obsabex.global.OrderApi2
import com.obsabex.global.MallApi
import com.obsabex.global.ProductDetailAdapter
import com.obsabex.global.mine.UserManager
import com.obsabex.global.mine.coupon.CouponListDialog
import com.obsabex.global.order.SettleActivity
import com.obsabex.global.player.PlayerCallbacks
import com.obsabex.global.player.PlayerControl
import com.obsabex.global.push.UriRouter
import com.obsabex.global.share.ShareActivity
import com.obsabex.global.util.ChatHelper
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.DownloadUtil
import com.obsabex.global.util.LiveMsgHelper
import com.obsabex.global.vip.RecruitActivity
import com.obsabex.global.CouponAdapter2
import com.obsabex.network.NetConfig
import com.obsabex.network.base.Empty
import com.umeng.analytics.MobclickAgent
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask
import retrofit2.Call
import retrofit2.Response

/**
 * Acts as its own click listener for the bottom bar, the title bar and the adapter items, so every
 * clickable view in the page is dispatched by id in onClick.
 */
class ProductionActivity : BaseActivity(), View.OnClickListener, PlayerCallbacks.OnStateChangeListener, PlayerCallbacks.OnProgressListener {

    companion object launcher {

        /**
         * Opens the page for normal browsing; activityType and activityId default to 0, and they
         * later go into cart, pre-order and tracking requests, where activityType 1 with a
         * positive activityId also enables the live-room message and liveId.
         */
        fun startProduction(activity: Activity, productionId: Long, activityType: Int = 0, activityId: Long = 0L) {
            val intent = Intent(activity, ProductionActivity::class.java)
            intent.putExtra(UriRouter.prodIdKey, productionId)
            intent.putExtra(UriRouter.activityTypeKey, activityType)
            intent.putExtra(UriRouter.activityIdKey, activityId)
            activity.startActivity(intent)
        }

        /**
         * Opens the page in exchange mode: queryFlagKey is set to true, which onCreate reads into
         * exchangeMode, so the SKU dialog ends in finishWithSku and the caller gets the product
         * and SKU back through onActivityResult with the given requestCode.
         */
        fun startProductionForResult(activity: Activity, productionId: Long, requestCode: Int) {
            val intent = Intent(activity, ProductionActivity::class.java)
            intent.putExtra(UriRouter.prodIdKey, productionId)
            intent.putExtra(UriRouter.queryFlagKey, true)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Running sum of vertical scroll deltas, used only to compute the title-bar alpha; it is reset
     * to 0 whenever the list is back at its top or is scrolled up after an orientation change.
     */
    private var scrollOffset = 0
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: ProductDetailAdapter? = null

    /**
     * Both lists stay null until a non-empty server list arrives, because bindCoupons and
     * bindTerms ignore empty lists; the coupon and terms dialogs do nothing while they are null.
     */
    private var coupons: List<CouponInfo>? = null
    private var terms: List<ProdTerms>? = null
    /**
     * Guards joinGroupBuy against a second open-group request while one is still in flight.
     */
    private var groupBuyPending = false
    /**
     * Set in onStop and cleared in onRestart; loadSaleCount returns early while it is true, so
     * polling sends no requests while the page is not visible.
     */
    private var stopped = false
    /**
     * True only when started through startProductionForResult; decides whether SKU selection
     * returns a result instead of buying.
     */
    private var exchangeMode = false
    private var groupBuyMode = false

    /**
     * Starts true and is set to false only when a flash sale has not begun yet; refreshPromoState
     * flips it back once server time passes the start date.
     */
    private var saleStarted = true
    /**
     * Mirrors the current configuration orientation and is written only by applyOrientation; the
     * layout manager, back handling and focus handling all read it.
     */
    private var orientation = Configuration.ORIENTATION_PORTRAIT

    /**
     * Set from the download button's tag before the permission check, then read by downloadVideo
     * on its worker thread.
     */
    private var videoUrl = ""

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    private var activityType = 0
    private var activityId = 0L
    /**
     * what code for the refresh message; the handler callback below and scheduleRefresh and
     * onDestroy all match on this same value.
     */
    private val refreshWhat = nextMessageId()
    /**
     * Passed to the share screen so its result comes back to onActivityResult with this code.
     */
    private val requestCode = nextRequestCode()
    private var productionId = 0L

    /**
     * Latest product detail from the server, set only in applyDetail; nearly every action returns
     * early or falls back while it is null.
     */
    private var detail: ProductionDetailInfo? = null
    private var selectedSku: SkuInfo? = null
    private var promotionType = ""
    private var promotionId = 0L
    /**
     * Flash sale window in server-time units, set in bindPromoUi for pflash items; both stay 0
     * otherwise, so the running-sale test in share is then false.
     */
    private var flashStart = 0L
    private var flashEnd = 0L

    /**
     * Scroll distance over which the title bar goes from transparent to opaque: a fixed dimension
     * plus the status bar height, set in initViews.
     */
    private var scrollThreshold = 0f

    /**
     * Runs on the main thread; a message with refreshWhat triggers refreshPromoState and is
     * reported as handled, any other message is left unhandled by returning false.
     */
    private val handler = Handler(Handler.Callback { message: Message ->
        if (message.what == refreshWhat) {
            refreshPromoState()
            return@Callback true
        }
        false
    })

    private fun scrollToTop() {
        findViewById<RecyclerView>(R.id.prod_recycler_view).smoothScrollToPosition(0)
    }

    /**
     * Updates the cart badge from the server count; the badge is shown with the number when the
     * count is above 0 and hidden otherwise, and no request is sent for a logged-out user.
     */
    private fun refreshCartCount() {
        if (!UserManager.isLoggedIn()) return

        OrderApi2.create().countCartItems(Empty).enqueue(object : CommonCallback<CartCountResp>(this) {
            override fun handleResponse(call: Call<CartCountResp>?, response: Response<CartCountResp>?) {
                val resp = response?.body() ?: return
                if (resp.count > 0) {
                    findViewById<TextView>(R.id.prod_tv_cart_count).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.prod_tv_cart_count).setText(resp.count.toString())
                } else {
                    findViewById<TextView>(R.id.prod_tv_cart_count).setVisibility(View.GONE)
                }
            }
        })
    }

    /**
     * Returns true for a logged-in user; otherwise shows a toast, opens the login screen and
     * returns false, so callers simply skip the action in their empty true-branch.
     */
    private fun checkLoggedIn(): Boolean {
        val loggedIn: Boolean
        if (UserManager.isLoggedIn()) {
            loggedIn = true
        } else {
            ToastUtils.showRes(this, R.string.need_login)
            LoginActivity.startWithUri(this)
            loggedIn = false
        }
        return loggedIn
    }

    /**
     * First poll fires 5000 ms after the call and then every 5000 ms on the Timer's own thread;
     * the task holds the activity only weakly, so a pending task does not keep the page alive, and
     * onDestroy cancels both.
     */
    private fun startPolling() {
        timer = Timer()
        val pollTask = PollTask(WeakReference(this), productionId)
        timerTask = pollTask
        timer?.schedule(pollTask, 5000L, 5000L)
    }

    /**
     * Wires the title bar and bottom-bar buttons to onClick, installs the layout manager and
     * adapter, and adds the scroll listener that fades the title bar.
     */
    private fun initViews() {
        // Example: a dimension of 300 px and a status bar of 60 px give a threshold of 360 px, so
        // the title is fully opaque after scrolling 360 px.
        scrollThreshold = resources.getDimension(R.dimen.dimen114) + statusBarHeight
        adjustTitle(findViewById<LinearLayout>(R.id.navigation), findViewById<RelativeLayout>(R.id.navigation_rl))
        findViewById<TextView>(R.id.navigation_title).setText("商品详情")
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.navigation_title).setOnClickListener(this)
        findViewById<TextView>(R.id.navigation_tv_right).setText("分享")
        findViewById<TextView>(R.id.navigation_tv_right).setOnClickListener(this)
        findViewById<TextView>(R.id.navigation_tv_right).setVisibility(View.VISIBLE)
        // The title and its background start invisible and are faded in by the scroll listener
        // below.
        findViewById<TextView>(R.id.navigation_title).setAlpha(0f)
        findViewById<ImageView>(R.id.navigation_iv_trans).setAlpha(0f)
        findViewById<TextView>(R.id.prod_tv_home).setOnClickListener(this)
        findViewById<TextView>(R.id.prod_tv_service).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.prod_rl_cart).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.prod_ll_add).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.prod_ll_buy).setOnClickListener(this)
        findViewById<TextView>(R.id.prod_tv_buy2).setOnClickListener(this)
        findViewById<TextView>(R.id.prod_tv_buy3).setOnClickListener(this)
        findViewById<TextView>(R.id.prod_tv_group).setOnClickListener(this)
        findViewById<TextView>(R.id.prod_tv_service_2).setOnClickListener(this)
        findViewById<TextView>(R.id.prod_tv_exchange).setOnClickListener(this)
        layoutManager = object : LinearLayoutManager(this) {
            // no scrolling while the video is shown in landscape
            override fun canScrollVertically(): Boolean {
                return orientation != Configuration.ORIENTATION_LANDSCAPE
            }

            // Asks the layout manager to lay out items up to twice the list's height beyond the
            // visible area, so content just off screen is already bound before it scrolls in.
            override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
                return findViewById<RecyclerView>(R.id.prod_recycler_view).height * 2
            }
        }
        findViewById<RecyclerView>(R.id.prod_recycler_view).setLayoutManager(layoutManager)
        findViewById<RecyclerView>(R.id.prod_recycler_view).setHasFixedSize(false)
        (findViewById<RecyclerView>(R.id.prod_recycler_view).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        adapter = ProductDetailAdapter(this)
        adapter?.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.prod_recycler_view).setAdapter(adapter)
        findViewById<RecyclerView>(R.id.prod_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // At the very top the sum is reset before adding dy, so drift from fling rounding
                // cannot leave the title partly visible at position 0.
                if (!recyclerView.canScrollVertically(-1)) {
                    scrollOffset = 0
                }
                scrollOffset += dy
                // the title bar fades in while the list scrolls down
                val alpha = if (scrollOffset < scrollThreshold) (scrollOffset / scrollThreshold) else 1.0f
                findViewById<TextView>(R.id.navigation_title).setAlpha(alpha)
                findViewById<ImageView>(R.id.navigation_iv_trans).setAlpha(alpha)
                findViewById<ImageView>(R.id.navigation_iv_line).setAlpha(alpha)
            }
        })
    }

    /**
     * True only when the detail has an item whose catId1 is 1; this flag switches sharing, the
     * bottom bar, the buy route, checkout preview and extra analytics events.
     */
    private fun isSpecialCategory(): Boolean {
        val info = detail ?: return false
        val item = info.item
        return item != null && item.catId1 == 1L
    }

    /**
     * Sends the detail, recent-comment, service-terms and optional coupon requests together; they
     * complete in any order and each binds its own adapter section, so none depends on another.
     */
    private fun loadData() {
        MallApi.createApi().queryItemDetail(Pair("id", productionId)).enqueue(object : CommonCallback<ProdDetailResp>(this) {
            override fun handleResponse(call: Call<ProdDetailResp>?, response: Response<ProdDetailResp>?) {
                val resp = response?.body() ?: return
                val detail = resp.detail
                if (detail != null) {
                    applyDetail(detail)
                }
            }
        })
        CommentApi.create().fetchRecentComments(Pair("itemId", productionId)).enqueue(object : CommonCallback<CommentRecentResp>(this) {
            override fun handleResponse(call: Call<CommentRecentResp>?, response: Response<CommentRecentResp>?) {
                val resp = response?.body() ?: return
                val commentVO = resp.commentVO
                if (commentVO != null) {
                    bindComment(commentVO)
                }
            }
        })
        MallApi.createApi().queryServices(Pair("itemId", productionId)).enqueue(object : CommonCallback<CommonList<ProdTerms>>(this) {
            override fun handleResponse(call: Call<CommonList<ProdTerms>>?, response: Response<CommonList<ProdTerms>>?) {
                val list = response?.body()?.list ?: return
                bindTerms(list)
            }
        })
        if (UserManager.isLoggedIn()) {
            // Coupons are requested only for a logged-in user; not-yet-received coupons are listed
            // before received ones, and an empty combined list leaves coupons null.
            OrderApi.getApi().findCouponsByItemId(Pair("itemId", productionId)).enqueue(object : CommonCallback<CouponFindResp>(this) {
                override fun handleResponse(call: Call<CouponFindResp>?, response: Response<CouponFindResp>?) {
                    val resp = response?.body() ?: return
                    val list = ArrayList<CouponInfo>()
                    val notReceiveCouponVO = resp.notReceiveCouponVO
                    if (notReceiveCouponVO != null) {
                        list.addAll(notReceiveCouponVO)
                    }
                    val receivedCouponVO = resp.receivedCouponVO
                    if (receivedCouponVO != null) {
                        list.addAll(receivedCouponVO)
                    }
                    bindCoupons(list)
                }
            })
        }
        // Also loads the sales count once immediately, independent of the five-second polling
        // started later for promotion items.
        loadSaleCount(productionId)
    }

    /**
     * Chooses among three share screens: group-buy items share with the group-buy end date,
     * special-category items share a differently built URL at market price, and all others share
     * at market price or the running flash price.
     */
    private fun share() {
        val info = detail ?: return
        val item = info.item ?: return
        val cover = item.cover
        if ("pgroupbuy" == item.promotionType) {
            val url = ShareActivity.buildGoodsDetailUrl(false, item.productionId)
            val shareLauncher = ShareActivity
            val title = item.name
            val content = item.name
            val largeImage = ImageUrls.appendSuffixIfImage(cover, ImageUrls.jpg1080wSuffix)
            val smallImage = ImageUrls.appendSuffixIfImage(cover, ImageUrls.jpg200wSuffix)
            val productionId = item.productionId
            val marketPrice = item.marketPrice
            val current = detail
            val promo = current?.promo
            val groupBuy = promo?.groupBuy
            // Stays 0 when the detail has no group-buy block, so the share screen then gets no end
            // time.
            var endDate = 0L
            if (groupBuy != null) {
                endDate = groupBuy.endDate
            }
            shareLauncher.launchProductWithTimeForResult(this, title, content, url, largeImage, smallImage, productionId, marketPrice, endDate, requestCode)
        } else {
            var price = item.marketPrice
            if (isSpecialCategory()) {
                val url = ShareActivity.buildGoodsDetailUrl(true, item.productionId, true)
                val shareLauncher = ShareActivity
                val title = item.name
                val content = item.name
                val largeImage = ImageUrls.appendSuffixIfImage(cover, ImageUrls.jpg1080wSuffix)
                shareLauncher.launchGoodsDetailForResult(this, title, content, url, largeImage, ImageUrls.appendSuffixIfImage(cover, ImageUrls.jpg200wSuffix), item.productionId, price, requestCode)
            } else {
                val current = detail
                val flashBuy = current?.promo?.flashBuy
                // Example: flashPromotionPrice 1990 with flashStart below and flashEnd above the
                // server time shares 1990; a price of 0 or a time outside the window keeps the
                // market price.
                val flashPromotionPrice = if (flashBuy != null) flashBuy.flashPromotionPrice else 0L
                // the flash price is only shared while the flash sale is running
                if (flashPromotionPrice > 0 && flashStart < NetConfig.serverTime && flashEnd > NetConfig.serverTime) {
                    price = flashPromotionPrice
                }
                val url = ShareActivity.buildGoodsDetailUrl(false, item.productionId)
                val shareLauncher = ShareActivity
                val title = item.name
                val content = item.name
                val largeImage = ImageUrls.appendSuffixIfImage(cover, ImageUrls.jpg1080wSuffix)
                shareLauncher.launchGoodsDetailForResult(this, title, content, url, largeImage, ImageUrls.appendSuffixIfImage(cover, ImageUrls.jpg200wSuffix), item.productionId, price, requestCode)
            }
        }
        // Tracked after any of the three share screens has been started.
        SensorsTracker.trackShareClick(SensorsTracker.currentModule, "商品", item.productionId.toString())
    }

    /**
     * Opens the coupon list only after at least one coupon has been bound; the dialog's dismissal
     * callback does nothing.
     */
    private fun showCouponDialog() {
        val list = coupons ?: return
        CouponListDialog(this, list, CouponAdapter2.typeItem, productionId) {}.show()
    }

    /**
     * This posts a Runnable that sends one refresh message and reposts itself every 1000 ms until
     * isMarkedDestroyed is true. removeMessages drops queued refresh messages and removeCallbacks
     * drops the Runnable posted by an earlier call, so only one loop runs.
     */
    private fun scheduleRefresh() {
        handler.removeMessages(refreshWhat)
        handler.removeCallbacks(refreshRunnable)
        handler.post(refreshRunnable)
    }

    /**
     * The loop runs until isMarkedDestroyed returns true; onDestroy removes only queued messages,
     * so this check is what ends the repost chain.
     */
    private val refreshRunnable: Runnable = object : Runnable {
        override fun run() {
            if (isMarkedDestroyed()) return
            handler.sendEmptyMessage(refreshWhat)
            handler.postDelayed(this, 1000L)
        }
    }

    /**
     * Called once per second by the handler; it always ticks the adapter countdowns, and when a
     * flash sale that had not started reaches its start date it rebuilds the bottom bar once so
     * the buy buttons appear.
     */
    private fun refreshPromoState() {
        adapter?.onTimerTick()
        val info = detail ?: return
        val promo = info.promo ?: return
        val flashBuy = promo.flashBuy ?: return
        if (!saleStarted && flashBuy.startDate < NetConfig.serverTime) {
            saleStarted = true
            // detail was just read into info and checked non-null, so the non-null assertion
            // cannot fail here.
            bindPromoUi(detail!!)
        }
    }

    /**
     * Downloads videoUrl on a new thread into the public Pictures directory, replacing any file of
     * the same name, and reports success or failure on the main thread through the handler after
     * 500 ms.
     */
    fun downloadVideo() {
        showWaiting("正在下载视频")
        object : Thread() {
            override fun run() {
                var fileName: String
                var downloaded = false
                if (videoUrl.isNotEmpty()) {
                    // Example: a URL ending in /media/abc.mp4 gives the file name abc.mp4; a URL
                    // without a slash uses the whole string because lastIndexOf returns -1.
                    val start = videoUrl.lastIndexOf("/") + 1
                    fileName = videoUrl.substring(start)
                    val externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    if (!externalStoragePublicDirectory.exists()) {
                        externalStoragePublicDirectory.mkdirs()
                    }
                    val file = File(externalStoragePublicDirectory, fileName)
                    if (file.exists()) {
                        file.delete()
                    }
                    val type: Int
                    // Only names ending in png or jpg are downloaded as images; every other name,
                    // including video files, uses the file type.
                    type = if (fileName.endsWith("png") || fileName.endsWith("jpg")) {
                        DownloadUtil.imageType
                    } else {
                        DownloadUtil.fileType
                    }
                    if (DownloadUtil.downloadToFile(videoUrl, file, type)) {
                        downloaded = true
                        // The media scan runs only after a successful download so the gallery sees
                        // the new file.
                        scanMediaFile(file.absolutePath)
                    }
                }
                // The toast and dialog dismissal are posted to the main-thread handler because
                // this block runs on the worker thread.
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        dismissLoadingDialog()
                        ToastUtils.showText(this@ProductionActivity, if (downloaded) "视频下载完成" else "视频下载失败")
                    }
                }, 500L)
            }
        }.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode) {
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * In landscape the first back press returns the screen to portrait; only a back press in
     * portrait leaves the page.
     */
    override fun onBackPressed() {
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Dispatches by view id; actions that buy, favourite, add to cart, exchange, share from the
     * title bar or open coupons require login first through checkLoggedIn.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.navigation_iv_left) {
            onBackPressed()
        } else if (view?.id == R.id.navigation_title) {
            scrollToTop()
        } else if (view?.id == R.id.navigation_tv_right || view?.id == R.id.prod_tv_group) {
            if (!checkLoggedIn()) {
            } else {
                val info = detail
                if (info != null) {
                    val promo = info.promo
                    if (promo != null) {
                        val groupBuy = promo.groupBuy
                        if (groupBuy != null) {
                            joinGroupBuy(groupBuy.groupBuyActivityId)
                        } else {
                            share()
                        }
                    } else {
                        share()
                    }
                } else {
                    share()
                }
            }
        } else if (view?.id == R.id.ctrl_iv_download) {
            val tag = view.tag
            if (tag is String) {
                videoUrl = tag
                startDownloadWithPermissionCheck()
            }
        } else if (view?.id == R.id.prod_tv_fav) {
            if (!checkLoggedIn()) {
            } else {
                val info = detail
                if (info != null) {
                    toggleCollect(info)
                }
            }
        } else if (view?.id == R.id.prod_ly_sell) {
            // Users at level ten or above get the same open-group-or-share flow as the share
            // button; everyone else is sent to the recruit screen.
            if (UserManager.isLevelTenOrAbove()) {
                val info = detail
                if (info != null) {
                    val promo = info.promo
                    if (promo != null) {
                        val groupBuy = promo.groupBuy
                        if (groupBuy != null) {
                            joinGroupBuy(groupBuy.groupBuyActivityId)
                        } else {
                            share()
                        }
                    } else {
                        share()
                    }
                } else {
                    share()
                }
            } else {
                RecruitActivity.start(this)
            }
        } else if (view?.id == R.id.prod_tv_promo_add) {
            // The promotion button carries its Reduction in the tag; a null jumpUrl is passed on
            // as an empty string.
            val reduction = view.tag
            if (reduction is Reduction) {
                UriRouter.openUrl(this, reduction.jumpUrl ?: "")
            }
        } else if (view?.id == R.id.prod_tv_home) {
            // Closes every other activity except HomeActivity before switching it to the home tab,
            // so back from home does not return here.
            WGBaseActivity.finishOthers(HomeActivity::class.java)
            HomeActivity.startWithTab(this, UriRouter.homePage)
        } else if (view?.id == R.id.prod_tv_service || view?.id == R.id.prod_tv_service_2) {
            val info = detail
            if (info != null) {
                ChatHelper.openService(this, product = info.item)
            }
        } else if (view?.id == R.id.prod_rl_cart) {
            StatsTracker.getInstance().trackCart()
            HomeActivity.startWithTab(this, UriRouter.cartPage)
        } else if (view?.id == R.id.prod_ll_add) {
            if (!checkLoggedIn()) {
            } else {
                showSkuDialog(false, true, false)
            }
        } else if (view?.id == R.id.prod_ll_buy || view?.id == R.id.prod_tv_buy2 || view?.id == R.id.prod_tv_buy3) {
            if (!checkLoggedIn()) {
            } else {
                showSkuDialog(true, false, false)
            }
        } else if (view?.id == R.id.prod_tv_exchange) {
            if (!checkLoggedIn()) {
            } else {
                showSkuDialog(false, false, true)
            }
        } else if (view?.id == R.id.prod_ly_coupon) {
            if (!checkLoggedIn()) {
            } else {
                showCouponDialog()
            }
        } else if (view?.id == R.id.prod_tv_comment_count) {
            CommentListActivity.launcher.start(this, productionId)
        } else if (view?.id == R.id.prod_tv_sku) {
            val info = detail
            val item = info?.item
            if (item != null && !item.enabled) {
                ToastUtils.showText(this, "商品已下架")
            } else if (!saleStarted) {
            } else {
                val current = detail
                if (current != null && !current.inStock()) {
                    ToastUtils.showText(this, "已售罄 正在补货中")
                } else {
                    val exchange = exchangeMode
                    if (exchange) {
                        showSkuDialog(false, false, exchange)
                    } else if (!checkLoggedIn()) {
                    } else {
                        // For group-buy or special-category items the dialog's confirm goes
                        // straight to buyNow; for others it follows the button the user picks
                        // inside the dialog.
                        showSkuDialog(groupBuyMode || isSpecialCategory(), false, false)
                    }
                }
            }
        } else if (view?.id == R.id.prod_tv_terms) {
            val list = terms
            if (list != null) {
                ProductDescDialog(this, terms = list).show()
            }
        } else if (view?.id == R.id.prod_tv_fee) {
            val info = detail
            // The freight dialog opens even without a detail, showing an empty message.
            val freightTemplateMessage = info?.item?.freightTemplateMessage ?: ""
            ProductDescDialog(this, freightTemplateMessage).show()
        } else if (view?.id == R.id.prod_tv_brand) {
            // The feature list always begins with brand, country and warehouse rows, empty when
            // missing, followed by the item's own key-value features in server order.
            val featuresList = ArrayList<ProductionInfo.Features>()
            val brandName = detail?.brand?.name ?: ""
            featuresList.add(ProductionInfo.Features("品牌", brandName))
            val countryName = detail?.country?.description ?: ""
            featuresList.add(ProductionInfo.Features("国家", countryName))
            val warehouseName = detail?.warehouse?.name ?: ""
            featuresList.add(ProductionInfo.Features("发货仓", warehouseName))
            val itemFeaturesArray = detail?.item?.itemFeaturesArray
            if (itemFeaturesArray != null) {
                for (features in itemFeaturesArray) {
                    val key = features.key
                    val value = features.value
                    featuresList.add(ProductionInfo.Features(key, value))
                }
            }
            ProductDescDialog(this, features = featuresList).show()
        } else if (view?.id == R.id.prod_ly_qualification) {
            val h5 = H5Activity
            H5Activity.openH5(this, "${h5.supplierInfoUrl}${productionId}")
        }
    }

    /**
     * Rotation is handled in the running activity instead of recreating it, and applyOrientation
     * updates the layout for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyOrientation(newConfig.orientation)
    }

    /**
     * The intent extras must be read before loadData, because the requests and later bindPromoUi
     * use productionId and exchangeMode.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.common_recycler)
        productionId = intent.getLongExtra(UriRouter.prodIdKey, 0L)
        exchangeMode = intent.getBooleanExtra(UriRouter.queryFlagKey, false)
        activityType = intent.getIntExtra(UriRouter.activityTypeKey, 0)
        activityId = intent.getLongExtra(UriRouter.activityIdKey, 0L)
        initViews()
        loadData()
        refreshCartCount()
    }

    /**
     * Stops queued refresh messages and cancels the sales polling Timer; the one-second repost
     * loop ends through its own isMarkedDestroyed check.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeMessages(refreshWhat)
        timer?.cancel()
        timerTask?.cancel()
        timer = null
        timerTask = null
    }

    /**
     * Scrolls the list back towards the top and flips the requested orientation between portrait
     * and landscape.
     */
    override fun onProgress(player: PlayerControl, what: Int, extra: Int) {
        findViewById<RecyclerView>(R.id.prod_recycler_view).smoothScrollBy(0, -5000)
        setRequestedOrientation(if (orientation == Configuration.ORIENTATION_LANDSCAPE) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    }

    /**
     * A grant result other than 0 counts as refused; one refusal among several permissions is
     * enough to show the no-permission toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onDownloadPermissionResult(requestCode, grantResults)
        var refused = false
        for (grantResult in grantResults) {
            if (grantResult != 0) {
                refused = true
                break
            }
        }
        if (refused) {
            ToastUtils.showText(this, "无权限操作，请先开通权限")
        }
    }

    /**
     * Returning to the page redraws the first item, lets the adapter resume, and clears stopped so
     * polling sends requests again.
     */
    override fun onRestart() {
        super.onRestart()
        adapter?.notifyItemChanged(0)
        adapter?.onHostRestart()
        stopped = false
    }

    override fun onStateChanged(player: PlayerControl, state: Int) {
    }

    /**
     * Polling is not cancelled here; the timer keeps firing, but loadSaleCount skips the request
     * while stopped is true.
     */
    override fun onStop() {
        super.onStop()
        stopped = true
    }

    /**
     * After focus returns in landscape, the list is scrolled back up after 100 ms and the title
     * offset reset, so the page stays aligned with its top item.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            handler.postDelayed(object : Runnable {
                override fun run() {
                    findViewById<RecyclerView>(R.id.prod_recycler_view).smoothScrollBy(0, -5000)
                    scrollOffset = 0
                }
            }, 100L)
        }
    }

    /**
     * Landscape hides the title bar and all bottom bars and expands the cover; portrait shows the
     * title bar again and lets bindPromoUi decide which bottom bars reappear, since the landscape
     * branch hid bars that only bindPromoUi knows how to restore.
     */
    private fun applyOrientation(newOrientation: Int) {
        orientation = newOrientation
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<LinearLayout>(R.id.navigation).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.prod_ll_group).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.prod_ll_bottom).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.prod_ll_exchange).setVisibility(View.GONE)
            // The scroll is delayed so it runs after the rotated layout is applied; 5000 px upward
            // is enough to reach the top item.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    findViewById<RecyclerView>(R.id.prod_recycler_view).smoothScrollBy(0, -5000)
                    scrollOffset = 0
                }
            }, 100L)
            adapter?.setCoverExpanded(true)
        } else {
            findViewById<LinearLayout>(R.id.navigation).setVisibility(View.VISIBLE)
            val info = detail
            if (info != null) {
                bindPromoUi(info)
            }
            handler.postDelayed(object : Runnable {
                override fun run() {
                    findViewById<RecyclerView>(R.id.prod_recycler_view).smoothScrollBy(0, -5000)
                    scrollOffset = 0
                }
            }, 60L)
            adapter?.setCoverExpanded(false)
        }
    }

    /**
     * Reports event type 1 on viewing, 2 on cart or group opening and 3 on buying, to the tracker
     * for the current source; each hash check only narrows the choice and the string equality
     * decides, so a source matching none of "group", "flash" or "banner" reports nothing.
     */
    private fun reportPromoEvent(type: Int) {
        val source = StatsTracker.getInstance().source
        val hashCode = source.hashCode()
        if (hashCode != -1396342996) {
            if (hashCode != 97513456) {
                if (hashCode == 98629247 && source == "group") {
                    StatsTracker.getInstance().trackGroupEvent(type)
                }
            } else if (source == "flash") {
                StatsTracker.getInstance().trackFlash(type)
            }
        } else if (source == "banner") {
            StatsTracker.getInstance().trackBanner(type)
        }
    }

    /**
     * Returns the product id, SKU id and count to the caller with RESULT_OK (-1) and closes the
     * page; the count travels under queryFlagKey, the same key that carried the boolean launch
     * flag.
     */
    private fun finishWithSku(info: SkuInfo) {
        val intent = Intent()
        intent.putExtra(UriRouter.prodIdKey, productionId)
        intent.putExtra(UriRouter.skuIdKey, info.skuId)
        intent.putExtra(UriRouter.queryFlagKey, info.count)
        setResult(-1, intent)
        finish()
    }

    /**
     * Runs on the Timer thread; when the activity has been garbage-collected the weak reference is
     * empty and the tick does nothing.
     */
    class PollTask(private val activityReference: WeakReference<ProductionActivity>, private val productionId: Long) : TimerTask() {
        override fun run() {
            activityReference.get()?.loadSaleCount(productionId)
        }
    }

    /**
     * Builds a one-line pre-order with the current promotion and activity fields, previews it
     * through the normal or the special-category endpoint, and opens settlement with the matching
     * flag; liveId is activityId only when activityType is 1, else 0.
     */
    private fun buyNow(info: SkuInfo) {
        val query = ArrayList<PreOrderInfo>()
        query.add(PreOrderInfo(info.skuId, info.count, promotionType, promotionId, activityType, activityId))
        val liveId = if (1 == activityType) activityId else 0L
        if (!isSpecialCategory()) {
            OrderApi2.create().previewNormalOrder(PreOrder(query)).enqueue(object : CommonCallback<OrderPreResp>(this) {
                override fun handleResponse(call: Call<OrderPreResp>?, response: Response<OrderPreResp>?) {
                    val resp = response?.body() ?: return
                    val previewOrder = resp.previewOrder ?: return
                    SettleActivity.start(this@ProductionActivity, previewOrder, query, false, liveId)
                }
            })
        } else {
            OrderApi2.create().previewOrder(PreOrder(query)).enqueue(object : CommonCallback<OrderPreResp>(this) {
                override fun handleResponse(call: Call<OrderPreResp>?, response: Response<OrderPreResp>?) {
                    val resp = response?.body() ?: return
                    val previewOrder = resp.previewOrder ?: return
                    SettleActivity.start(this@ProductionActivity, previewOrder, query, true, liveId)
                }
            })
        }
        // Buy statistics are recorded when the request is sent, before its response, so a failed
        // preview is still counted.
        StatsTracker.getInstance().trackBuy()
        reportPromoEvent(3)
        if (isSpecialCategory()) {
            val map = LinkedHashMap<String, String>()
            map["member"] = if (UserManager.isLevelTenOrAbove()) "1" else "0"
            map["prodId"] = productionId.toString()
            MobclickAgent.onEvent(AppGlobals.appContext, "wg_399_buy", map)
        }
    }

    private fun bindCoupons(list: List<CouponInfo>) {
        if (list.isEmpty()) return
        coupons = list
        adapter?.setCoupons(list)
    }

    private fun bindTerms(list: List<ProdTerms>) {
        if (list.isEmpty()) return
        terms = list
        adapter?.setTerms(list)
    }

    fun setCoupons(coupons: List<CouponInfo>) {
        this.coupons = coupons
    }

    /**
     * Posts the selected SKU and amount together with the promotion and activity context to the
     * cart; promotionType and promotionId are the values last set by bindPromoUi.
     */
    private fun addToCart(info: SkuInfo) {
        val map = LinkedHashMap<String, Any>()
        map["itemSkuId"] = info.skuId
        map["amount"] = info.count
        map["type"] = "add"
        map["promotionType"] = promotionType
        map["promotionActivityId"] = promotionId
        map["activityType"] = activityType
        map["activityId"] = activityId
        reportPromoEvent(2)
        OrderApi2.create().saveCart(map).enqueue(object : CommonCallback<Empty>(this) {
            override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                ToastUtils.showText(this@ProductionActivity, "添加成功，在购物车等亲~")
                // For a live-room activity with a positive id, the room is told that an item was
                // added to the cart.
                if (activityType == 1 && activityId > 0L) {
                    LiveMsgHelper.companion.sendMessage(LiveMsgHelper.LiveIMType.TYPE_ADD_CART, activityId)
                }
                // Reloads the badge from the server after the cart changed.
                refreshCartCount()
            }
        })
    }

    /**
     * Ignores repeat taps while an open-group request is pending; the flag is cleared in onFinish
     * so the next tap can send again, and a share screen opens only when the response has a body.
     */
    private fun joinGroupBuy(i: Long) {
        if (groupBuyPending) return
        groupBuyPending = true
        reportPromoEvent(2)
        MallApi.createApi().openGroup(Pair("groupBuyActivityId", i)).enqueue(object : CommonCallback<Empty>(this) {
            override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                if (response == null) return
                if (response.body() != null) {
                    share()
                }
            }

            override fun onFinish() {
                super.onFinish()
                groupBuyPending = false
            }
        })
    }

    /**
     * Sends delete or add based on the current hasCollect, then flips that flag on the same detail
     * object and re-binds the adapter so the favourite icon follows.
     */
    private fun toggleCollect(d: ProductionDetailInfo) {
        if (d.hasCollect) {
            MallApi.createApi().deleteCollect(Pair("itemId", d.item.productionId)).enqueue(object : CommonCallback<Empty?>(this) {
                override fun handleResponse(call: Call<Empty?>?, response: Response<Empty?>?) {
                    d.hasCollect = false
                    updateAdapter(d)
                    ToastUtils.showText(this@ProductionActivity, "取消收藏")
                }
            })
        } else {
            MallApi.createApi().addCollect(Pair("itemId", d.item.productionId)).enqueue(object : CommonCallback<Empty?>(this) {
                override fun handleResponse(call: Call<Empty?>?, response: Response<Empty?>?) {
                    d.hasCollect = true
                    updateAdapter(d)
                    ToastUtils.showText(this@ProductionActivity, "收藏成功")
                }
            })
        }
    }

    /**
     * Comments are shown only when the server reports at least one.
     */
    private fun bindComment(recent: CommentRecentResp.CommentRecent) {
        if (recent.commentCount <= 0) return
        adapter?.setRecentComment(recent)
    }

    /**
     * Opens the SKU picker; the first callback only updates the adapter's shown selection, the
     * second one acts on confirm with the priority buy, then cart, then exchange, where the launch
     * flags and the dialog's own buy and cart flags are combined.
     */
    private fun showSkuDialog(toBuy: Boolean, toCart: Boolean, toExchange: Boolean) {
        val info = detail ?: return
        val hasAction = toBuy || toCart || toExchange
        val dialog = SkuDialog(this, info, hasAction, { sku: SkuInfo -> adapter?.onSkuSelected(sku) }, { sku: SkuInfo, buy: Boolean, cart: Boolean ->
            selectedSku = sku
            if (toBuy || buy) {
                buyNow(sku)
            } else if (toCart || cart) {
                addToCart(sku)
            } else if (toExchange) {
                finishWithSku(sku)
            }
        })
        // In exchange mode the dialog's add button is disabled, so confirming can only return the
        // SKU to the caller.
        dialog.setAddDisabled(toExchange)
        dialog.show()
    }

    /**
     * Resets the bottom bar to the default add, buy and cart layout and then narrows it in order:
     * delisted, flash not yet started, sold out, special category, then the promotion type; the
     * first three cases return early, but flash and group-buy items still start the refresh loop.
     */
    private fun bindPromoUi(info: ProductionDetailInfo) {
        findViewById<LinearLayout>(R.id.prod_ll_group).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.prod_ll_exchange).setVisibility(View.GONE)
        findViewById<TextView>(R.id.prod_tv_waiting).setVisibility(View.GONE)
        findViewById<TextView>(R.id.prod_tv_buy3).setVisibility(View.GONE)
        findViewById<TextView>(R.id.prod_tv_unable).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.prod_ll_add).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.prod_ll_buy).setVisibility(View.VISIBLE)
        findViewById<RelativeLayout>(R.id.prod_rl_cart).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.prod_ll_bottom).setVisibility(View.VISIBLE)
        val item = info.item
        // promotionType is read again on every call, so a refreshed detail replaces the type used
        // by cart, buy and sharing.
        promotionType = item?.promotionType ?: ""
        if (!info.item.enabled) {
            findViewById<LinearLayout>(R.id.prod_ll_add).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.prod_ll_buy).setVisibility(View.GONE)
            findViewById<TextView>(R.id.prod_tv_unable).setText("商品已下架")
            findViewById<TextView>(R.id.prod_tv_unable).setVisibility(View.VISIBLE)
            if (promotionType == "pflash" || promotionType == "pgroupbuy") {
                scheduleRefresh()
            }
            return
        }
        if (promotionType == "pflash") {
            val promo = info.promo
            // A flash sale whose start is still ahead hides all purchase buttons, shows the
            // waiting label and marks the sale not started; the refresh loop then rebinds once the
            // start passes.
            if (promo?.flashBuy != null && promo.flashBuy!!.startDate > NetConfig.serverTime) {
                findViewById<LinearLayout>(R.id.prod_ll_add).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.prod_ll_buy).setVisibility(View.GONE)
                findViewById<RelativeLayout>(R.id.prod_rl_cart).setVisibility(View.GONE)
                findViewById<TextView>(R.id.prod_tv_waiting).setVisibility(View.VISIBLE)
                saleStarted = false
                scheduleRefresh()
                return
            }
        }
        if (!info.inStock()) {
            findViewById<LinearLayout>(R.id.prod_ll_add).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.prod_ll_buy).setVisibility(View.GONE)
            findViewById<TextView>(R.id.prod_tv_unable).setText("已售罄 正在补货中")
            findViewById<TextView>(R.id.prod_tv_unable).setVisibility(View.VISIBLE)
            if (promotionType == "pflash" || promotionType == "pgroupbuy") {
                scheduleRefresh()
            }
            return
        }
        if (isSpecialCategory()) {
            findViewById<LinearLayout>(R.id.prod_ll_add).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.prod_ll_buy).setVisibility(View.GONE)
            findViewById<TextView>(R.id.prod_tv_buy3).setVisibility(View.VISIBLE)
        } else {
            findViewById<LinearLayout>(R.id.prod_ll_add).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.prod_ll_buy).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.prod_tv_buy3).setVisibility(View.GONE)
        }
        // flash sales and group buys need the per-second refresh
        var needRefresh = false
        // Reset on every bind so the flag is true only while the current detail is a group buy.
        groupBuyMode = false
        when (promotionType) {
            "pflash" -> {
                needRefresh = true
                val promo = info.promo
                if (promo?.flashBuy != null) {
                    promotionId = info.promo!!.flashBuy!!.flashPromotionId
                    if (info.promo!!.flashBuy!!.startDate > NetConfig.serverTime) {
                        findViewById<LinearLayout>(R.id.prod_ll_add).setVisibility(View.GONE)
                        findViewById<LinearLayout>(R.id.prod_ll_buy).setVisibility(View.GONE)
                        findViewById<RelativeLayout>(R.id.prod_rl_cart).setVisibility(View.GONE)
                        findViewById<TextView>(R.id.prod_tv_waiting).setVisibility(View.VISIBLE)
                        saleStarted = false
                    }
                    // Reached only after the not-yet-started check above has passed, so the saved
                    // window belongs to a sale that has begun.
                    this.flashStart = info.promo!!.flashBuy!!.startDate
                    this.flashEnd = info.promo!!.flashBuy!!.endDate
                }
            }
            "pfullreduction" -> {
                val promo = info.promo
                if (promo?.reduction != null) {
                    promotionId = info.promo!!.reduction!!.fullReductionId
                }
            }
            "pgroupbuy" -> {
                needRefresh = true
                groupBuyMode = true
                val promo = info.promo
                if (promo?.groupBuy != null) {
                    promotionId = info.promo!!.groupBuy!!.groupBuyActivityId
                }
                // INVISIBLE instead of GONE keeps the normal bottom bar's space while the group
                // bar is shown in its place.
                findViewById<LinearLayout>(R.id.prod_ll_bottom).setVisibility(View.INVISIBLE)
                findViewById<LinearLayout>(R.id.prod_ll_group).setVisibility(View.VISIBLE)
            }
        }
        if (needRefresh) {
            scheduleRefresh()
        }
        // Exchange mode replaces whatever bottom bar was chosen above with the exchange bar,
        // keeping the normal bar's space.
        if (exchangeMode) {
            findViewById<LinearLayout>(R.id.prod_ll_exchange).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.prod_ll_bottom).setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Public so PollTask can call it from the Timer thread; the request is only queued there and
     * its result updates the adapter's sales volume and visibility flag in the callback.
     */
    fun loadSaleCount(itemId: Long) {
        if (stopped) return
        MallApi.createApi().querySalesVolume(Pair("itemId", itemId)).enqueue(object : CommonCallback<ProdDetailSaleCount>(this) {
            override fun handleResponse(call: Call<ProdDetailSaleCount>?, response: Response<ProdDetailSaleCount>?) {
                val resp = response?.body() ?: return
                adapter?.setItemSelected(resp.salesVolume, resp.isShow)
            }
        })
    }

    private fun updateAdapter(info: ProductionDetailInfo) {
        adapter?.setProductDetail(info)
    }

    /**
     * Stores and binds the detail, then shows savings text for users at level ten or above,
     * records tracking and starts polling for promotion items; bindPromoUi must run before the
     * tracking below because it sets the promotionId used as source id.
     */
    private fun applyDetail(info: ProductionDetailInfo) {
        detail = info
        adapter?.setProductDetail(info)
        adapter?.setKeywords(info.detail?.contextPics)
        bindPromoUi(info)

        val detailDetail = detail
        val detailItem = detailDetail?.item
        if (detailItem != null) {
            if (UserManager.isLevelTenOrAbove()) {
                // A null commission is shown as empty between the fixed prefix and suffix, and the
                // same text goes to both commission labels.
                findViewById<TextView>(R.id.prod_tv_commission).text = "省${detailItem.commissionPriceNew ?: ""}元"
                findViewById<TextView>(R.id.prod_tv_commission2).text = "省${detailItem.commissionPriceNew ?: ""}元"
                findViewById<TextView>(R.id.prod_tv_commission).visibility = View.VISIBLE
                findViewById<TextView>(R.id.prod_tv_commission2).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.prod_tv_commission).visibility = View.GONE
                findViewById<TextView>(R.id.prod_tv_commission2).visibility = View.GONE
            }
        }

        if (StatsTracker.getInstance().pageType.isEmpty()) {
            StatsTracker.getInstance().pageType = "prod"
        }
        reportPromoEvent(1)
        StatsTracker.getInstance().trackProductClick(productionId, info.item?.promotionType)
        // Special-category items never show commission, even for users at level ten or above, and
        // report their own view event.
        if (isSpecialCategory()) {
            findViewById<TextView>(R.id.prod_tv_commission).visibility = View.GONE
            findViewById<TextView>(R.id.prod_tv_commission2).visibility = View.GONE
            val map = LinkedHashMap<String, String>()
            map["member"] = if (UserManager.isLevelTenOrAbove()) "1" else "0"
            map["prodId"] = productionId.toString()
            MobclickAgent.onEvent(AppGlobals.appContext, "wg_399_prod", map)
        }

        val sourceId: Long
        val sourceType: String
        // A positive activityId marks the visit as coming from an H5 activity; otherwise the
        // promotion type and the promotionId from bindPromoUi identify the source.
        if (this.activityId > 0) {
            sourceType = "H5活动"
            sourceId = this.activityId
        } else {
            sourceId = this.promotionId
            sourceType = info.item.promotionType ?: ""
        }
        SensorsTracker.trackCommodityDetail(SensorsTracker.currentModule, info.item.productionId.toString(), info.item.name, info.item.itemType, sourceType, sourceId.toString(), info.item.catId1.toString(), info.item.catId2.toString(), info.item.catId.toString(), info.item.marketPrice.toString())

        val currentType = detail?.item?.promotionType
        // Only flash, full-reduction and group-buy items start the five-second sales polling.
        if (currentType == "pflash" || currentType == "pfullreduction" || currentType == "pgroupbuy") {
            startPolling()
        }
    }
}
