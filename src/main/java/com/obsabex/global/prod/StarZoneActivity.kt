/*
 * Runs a two-column product grid with paged loading, pull-to-refresh and purchase of star items
 * through one of two payment channels. loadProducts fetches pages keyed by pageNumber, and
 * bindProducts replaces or appends adapter items, while loadStarData fetches the star card item
 * and balance for users at level ten or above. A buy tap opens a pay channel dialog, createOrder
 * submits the order, and the preview goes either to an Alipay call on a worker thread whose result
 * comes back through msgHandler, or to a WeChat call whose outcome is picked up in onResume once
 * the companion pendingRefresh flag is set. After a confirmed payment, resetAndReload clears the
 * pending flags, reloads the star data and shows the charge tip dialog.
 */
package com.obsabex.global.prod

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.MallApi
import com.obsabex.global.OrderApi2
import com.obsabex.global.PayChannelDialog
import com.obsabex.global.PromoDialog
import com.obsabex.global.R
import com.obsabex.global.StarGridAdapter
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.home.H5Activity
import com.obsabex.global.http.entity.bean.PayInfo
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.http.entity.bean.StarItem
import com.obsabex.global.http.entity.req.PreOrderInfo
import com.obsabex.global.http.entity.req.RealOrder
import com.obsabex.global.http.entity.resp.OrderPayResp
import com.obsabex.global.http.entity.resp.ProdListResp
import com.obsabex.global.http.entity.resp.StarBalanceResp
import com.obsabex.global.http.entity.resp.StarItemResp
import com.obsabex.global.http.entity.resp.StarTipsResp
import com.obsabex.global.mine.UserManager
import com.obsabex.global.mine.coupon.CouponListActivity
import com.obsabex.global.pay.PayHelper
import com.obsabex.network.base.Empty

import retrofit2.Call
import retrofit2.Response

class StarZoneActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set when a payment is handed off and cleared by resetAndReload; onResume reloads only while
     * both this and pendingRefresh are true.
     */
    private var payPending = false
    /**
     * Preview of the latest order being paid; loadTips reads its mainOrder, and the permission
     * result retries startPayment with it.
     */
    private var pendingPayInfo: PayInfo? = null
    private val payMsgWhat = nextMessageId()
    private var adapter: StarGridAdapter? = null
    private val permissionRequestCode = nextRequestCode()
    /**
     * Turns false when a page comes back null or empty, which stops scroll-triggered loading until
     * a later response with items sets it again.
     */
    private var hasMore = true

    companion object {
        /**
         * Kept in the companion so it can be set from outside this activity through
         * setPendingRefresh; being static, it is shared by every instance and outlives a recreated
         * activity.
         */
        private var pendingRefresh = false
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, StarZoneActivity::class.java))
        }
        fun setPendingRefresh(pending: Boolean) {
            pendingRefresh = pending
        }
    }

    @SuppressLint("HandlerLeak")
    private val msgHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == payMsgWhat) {
                // Runs on the main thread the handler was created on, so the toasts and reloads
                // happen there; msg.obj is the map that startPayment's worker thread got from
                // payByAlipay.
                if (PayHelper.isPaySuccess(msg.obj as Map<String, String>)) {
                    ToastUtils.showText(this@StarZoneActivity, "支付成功")
                    resetAndReload()
                } else {
                    ToastUtils.showText(this@StarZoneActivity, "支付失败")
                }
            }
        }
    }

    private fun initViews() {
        adjustTitle(
            findViewById(R.id.navigation),
            findViewById(R.id.navigation_rl)
        )
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.navigation_title).text = "星选区"

        //recycler view
        adapter = StarGridAdapter()
        adapter?.setItemClickListener(this)
        findViewById<RecyclerView>(R.id.prod_recycler_view).adapter = adapter
        //grid layout
        val mLayoutManager = GridLayoutManager(this, 2)
        mLayoutManager.setSpanSizeLookup(adapter!!.SpanSizeLookup())
        findViewById<RecyclerView>(R.id.prod_recycler_view).layoutManager = mLayoutManager
        //scroll listener
        findViewById<RecyclerView>(R.id.prod_recycler_view).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastVisibleItemPosition: Int = mLayoutManager.findLastVisibleItemPosition()
                val totalItemCount: Int = mLayoutManager.itemCount
                if (hasMore) {
                    // Loads the next page near the end of the grid. For example, 9 items with the
                    // last visible at 6 gives 9-6=3<=4, 9>6 and 9>=4, so a load starts.
                    if (totalItemCount - lastVisibleItemPosition <= 4
                        && totalItemCount > lastVisibleItemPosition
                        && totalItemCount >= 4
                    ) {
                        loadProducts(false)
                    }
                }
            }
        })
        //swipe refresh listener
        findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeResources(
            R.color.color_theme_red
        )
        findViewById<SwipeRefreshLayout>(R.id.swipe)
            .setOnRefreshListener {
                // A refresh reloads the first page and the star data together; the spinner is
                // switched off again in the onPendingResume override.
                findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = true
                loadProducts(true)
                loadStarData()
            }
    }

    private fun loadStarData() {
        // Users below level ten get no star item or balance requests at all.
        if (!UserManager.isLevelTenOrAbove()) {
            return
        }
        // The item and balance requests run independently, and each one touches the adapter only
        // when its field is present in the body.
        MallApi.createApi().queryVirtualItems(Empty)
            .enqueue(object : CommonCallback<StarItemResp>(this) {
                override fun handleResponse(
                    call: Call<StarItemResp>?,
                    response: Response<StarItemResp>?
                ) {
                    val item = response?.body()?.itemStarCardCharge
                    if (item != null) {
                        adapter?.setStarItem(item)
                    }
                }
            })
        MallApi.createApi().queryDepositBalance(Empty)
            .enqueue(object : CommonCallback<StarBalanceResp>(this) {
                override fun handleResponse(
                    call: Call<StarBalanceResp>?,
                    response: Response<StarBalanceResp>?
                ) {
                    val item = response?.body()?.balance
                    if (item != null) {
                        adapter?.setStarBalance(item)
                    }
                }
            })
    }

    private fun loadTips() {
        // Returns when this instance has no paid preview yet, or when that preview has no main
        // order.
        val mainOrder = pendingPayInfo?.mainOrder ?: return
        MallApi.createApi().queryStarCardTip(Pair("orderNo", mainOrder.orderNo))
            .enqueue(object : CommonCallback<StarTipsResp>(this) {
                override fun handleResponse(
                    call: Call<StarTipsResp>?,
                    response: Response<StarTipsResp>?
                ) {
                    val item = response?.body()?.starCardChargeTip ?: return
                    // Checked after the response because the activity may have closed while the
                    // request was in flight, and the dialog needs a live activity.
                    if (isMarkedDestroyed()) {
                        return
                    }
                    PromoDialog(
                        this@StarZoneActivity,
                        item.pic,
                        item.text
                    ) {
                        CouponListActivity.start(this@StarZoneActivity)
                    }.showDialog()
                }
            })
    }

    /**
     * WeChat path: no result comes back into this class, so onResume does the reload once
     * pendingRefresh has been set through the companion.
     */
    private fun setPendingPay(u: PayInfo) {
        pendingPayInfo = u
        payPending = true
        PayHelper.payByWeixin(this, u)
    }

    private fun resetAndReload() {
        // Clearing both flags first means a later onResume does not reload a second time for the
        // same payment.
        payPending = false
        pendingRefresh = false
        loadStarData()
        loadTips()
    }

    //load products
    private fun loadProducts(refresh: Boolean) {
        // Skipped while BaseActivity reports isPendingResume or isPendingStart; a refresh calls
        // resetSession and a next-page load calls requestPendingStart before the request, and
        // onFinish hands back to runPendingActions.
        if (isPendingResume || isPendingStart) {
            return
        }
        if (refresh) {
            resetSession()
        } else {
            requestPendingStart()
        }
        // pageNumber advances only after a body has been bound, so a page that fails is requested
        // again by the next scroll.
        MallApi.createApi().queryStarItems(Pair("page", pageNumber))
            .enqueue(object : CommonCallback<ProdListResp>(this) {
                override fun handleResponse(
                    call: Call<ProdListResp>?,
                    response: Response<ProdListResp>?
                ) {
                    val item = response?.body() ?: return
                    // bindProducts runs before the increment because it reads pageNumber to choose
                    // between replacing and appending.
                    bindProducts(item)
                    pageNumber += 1
                }

                override fun onFinish() {
                    runPendingActions()
                }
            })
    }

    override fun onPendingResume() {
        super.onPendingResume()
        findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
    }

    private fun createOrder(payType: Int, item: StarItem) {
        val preOrder: ArrayList<PreOrderInfo> = arrayListOf()
        // Each purchase submits a single-line order for the tapped item's skuId.
        preOrder.add(PreOrderInfo(item.skuId, 1, null, null, 0, 0L))
        val realOrder = RealOrder(preOrder, payType, 0L, null, null)
        OrderApi2.create().submitOrder(realOrder)
            .enqueue(object : CommonCallback<OrderPayResp>(this) {
                override fun handleResponse(
                    call: Call<OrderPayResp>?,
                    response: Response<OrderPayResp>?
                ) {
                    val item = response?.body()?.preview ?: return
                    item.fromStar = true
                    // payType comes from PayChannelDialog: 1 sends the preview to startPayment for
                    // Alipay, 2 to setPendingPay for WeChat, and any other value drops it.
                    when (payType) {
                        1 -> startPayment(item)
                        2 -> setPendingPay(item)
                    }
                }
            })
    }

    //bind products
    private fun bindProducts(resp: ProdListResp) {
        val currentPage = pageNumber
        // Page 1 or lower replaces the grid and later pages append; for example, pageNumber 1
        // replaces and 2 appends.
        if (currentPage <= 1) {
            adapter?.replaceItems(resp.list)
        } else {
            adapter?.appendItems(resp.list)
        }
        hasMore = resp.list?.isNotEmpty() ?: false
    }

    private fun startPayment(payInfo: PayInfo) {
        pendingPayInfo = payInfo
        payPending = true
        // When the permission check returns false, nothing is paid here, and
        // onRequestPermissionsResult calls this again with pendingPayInfo once the permissions are
        // granted.
        if (PayHelper.checkAndRequestPermissions(this, permissionRequestCode)) {
            // payByAlipay runs off the main thread, and its result map reaches msgHandler as a
            // message tagged with payMsgWhat.
            val task = Thread {
                val result = PayHelper.payByAlipay(
                    this@StarZoneActivity,
                    payInfo.payString ?: ""
                )
                val msg = Message()
                msg.what = payMsgWhat
                msg.obj = result
                msgHandler.sendMessage(msg)
            }
            task.start()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == permissionRequestCode) {
            if (PayHelper.onPermissionsResult(this, requestCode, permissions, grantResults)) {
                // Retries the same preview that startPayment stored before it asked for
                // permissions.
                pendingPayInfo?.let { startPayment(it) }
            }
        }
    }

    /**
     * Buy taps carry their StarItem in the view tag, the info button opens the description page,
     * and any other view tagged with a ProductionInfo opens that product.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.item_iv_info) {
            H5Activity.openH5(
                this,
                H5Activity.starDescriptionUrl
            )
        } else if (v?.id == R.id.item_tv_buy && v.tag is StarItem) {
            val item = v.tag as StarItem
            PayChannelDialog(this, item.amount) { payType ->
                createOrder(payType, item)
            }.show()
        } else if (v?.tag is ProductionInfo) {
            val prod = v.tag as ProductionInfo
            ProductionActivity.startProduction(this, prod.productionId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_star_zone)
        //init views
        initViews()
        //load products
        loadProducts(true)
        // Startup loads the first page as a refresh, together with the star data.
        loadStarData()
    }

    override fun onResume() {
        super.onResume()
        // Reloads after a payment handoff only once pendingRefresh has also been set;
        // resetAndReload clears both, so this happens once per payment.
        if (payPending && pendingRefresh) {
            resetAndReload()
        }
    }

}
