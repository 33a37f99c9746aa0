/*
 * Drives the order confirmation screen. The caller stores an order preview and the request list in
 * static fields through start, then onCreate reads routing extras, and refreshOrderView turns the
 * preview into adapter rows and a total price. Choosing an address reruns the preview through one
 * of three endpoints picked by isGuest and orderType, and each preview callback replaces the
 * stored preview and redraws. Tapping pay validates with checkSettleInput and submits a RealOrder.
 * OrderPayCallback then passes the returned PayInfo to the pay path chosen by payType, and the
 * Alipay result comes back through payHandler.
 */
package com.obsabex.global.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.CommonCallback
import com.obsabex.global.CouponAdapter2
import com.obsabex.global.OrderAdapter3
import com.obsabex.global.OrderApi2
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.StatsTracker
import com.obsabex.global.http.entity.bean.OrderPre
import com.obsabex.global.http.entity.bean.PayInfo
import com.obsabex.global.http.entity.req.PreOrder
import com.obsabex.global.http.entity.req.PreOrderInfo
import com.obsabex.global.http.entity.req.RealOrder
import com.obsabex.global.http.entity.resp.OrderPayResp
import com.obsabex.global.http.entity.resp.OrderPreResp
import com.obsabex.global.mine.AddressListActivity
import com.obsabex.global.mine.AuthListActivity
import com.obsabex.global.mine.UserManager
import com.obsabex.global.mine.coupon.CouponListDialog
import com.obsabex.global.order.holder.OrderFormState
import com.obsabex.global.order.holder.OrderItemBase
import com.obsabex.global.order.holder.OrderSummary
import com.obsabex.global.order.holder.OrderTimestamps
import com.obsabex.global.order.widget.UnsupportedOrderDialog
import com.obsabex.global.pay.PayHelper
import com.obsabex.global.push.UriRouter
import com.obsabex.global.util.LiveMsgHelper
import com.obsabex.global.util.PriceFormatter
import com.obsabex.network.exception.CommandException
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.lang.ref.WeakReference
import retrofit2.Call
import retrofit2.Response

/**
 * Also serves as the click listener for the adapter's row views, so onClick handles ids from the
 * list rows as well as the screen's own buttons.
 */
class SettleActivity : BaseActivity(), View.OnClickListener {

    /**
     * Message.what value that tags Alipay results posted to payHandler; handleMessage ignores
     * every other value.
     */
    private val requestCodeOne = nextMessageId()
    /**
     * Separate request codes let onRequestPermissionsResult and onActivityResult tell the
     * permission, address and auth results apart.
     */
    private val permissionRequestCode = nextRequestCode()
    private val addressRequestCode = nextRequestCode()
    private val authRequestCode = nextRequestCode()

    /**
     * Set only by the first start overload, from the boolean typeKey extra. It routes preview and
     * submit to the normal-order endpoints, and for users below level ten it shows InviterDialog
     * before submitting.
     */
    private var isGuest = false
    /**
     * Read from the int typeKey extra only when queryFlagKey is set. A value equal to
     * getOrderTypeInvited selects the big-time preview and submit endpoints.
     */
    private var orderType = DEFAULT_PAY_TYPE
    private var invitedId = 0L
    private var liveId = 0L

    /**
     * Sent in RealOrder and read again by OrderPayCallback: 1 uses the permission-checked Alipay
     * path, 2 startPayInternal, and 3 or 5 the balance path. Defaults to 1.
     */
    private var payType = 1
    private var needRealName = false
    /**
     * Set by each start-pay method when a PayInfo arrives; after that the pay button only shows a
     * toast instead of submitting again.
     */
    private var orderCreated = false
    /**
     * Item price plus freight, minus the coupon, the full reduction and the summed sub-order
     * discount, in the same units as the preview prices.
     */
    private var totalPrice = 0L
    private var preDeposit = 0L
    private var starCardDeposit = 0L
    private var subOrderDiscount = 0L
    private var allStarItem = false
    private var authId = 0L
    private var addressId = 0L
    private var settleAdapter: OrderAdapter3? = null
    /**
     * Assigned by the start-pay methods before the pay handler or permission callback reads it;
     * reading it before any assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var payInfo: PayInfo

    /**
     * Created on the main thread with the no-argument Handler constructor, so its messages are
     * handled on that thread's looper.
     */
    @SuppressLint("HandlerLeak")
    private val payHandler = PayResultHandler()

    companion object {
        private const val DEFAULT_PAY_TYPE = 0
        private const val TYPE_INVITED = 1

        // Compared with OrderPayResp.code; a match shows UnsupportedOrderDialog and starts no
        // payment.
        var realNameErrorCode = "CE-017"
        // CommandException error code that OrderPayCallback sends to the activity's retry dialog
        // instead of the default error handling.
        var guestErrorCode: String = "CE-015"

        // The order preview and request list travel through these static fields, not the Intent,
        // so start must set them before the activity is created. onDestroy nulls them unless the
        // activity is being recreated, and while they are null, requestPreview and
        // refreshOrderView do nothing.
        private var preOrderList: List<PreOrderInfo>? = null
        private var cachedOrderPre: OrderPre? = null

        fun getOrderTypeInvited(): Int = TYPE_INVITED

        // Default and guest entry point. isUnderline becomes the boolean typeKey extra that
        // onCreate reads into isGuest, and liveId lets submitOrder notify the live room.
        fun start(activity: Activity, order: OrderPre, req: List<PreOrderInfo>,
            isUnderline: Boolean = false, liveId: Long = 0L) {
            val i = Intent(activity, SettleActivity::class.java)
            cachedOrderPre = order
            preOrderList = req
            i.putExtra(UriRouter.typeKey, isUnderline)
            i.putExtra(UriRouter.liveIdKey, liveId)
            activity.startActivity(i)
        }

        // Typed entry point. queryFlagKey tells onCreate to read typeKey as an int order type and
        // authIdKey as invitedId; a null invitedId is stored as 0.
        fun start(activity: Activity, order: OrderPre, req: List<PreOrderInfo>, invitedId: Long?, type: Int) {
            val i = Intent(activity, SettleActivity::class.java)
            cachedOrderPre = order
            preOrderList = req
            i.putExtra(UriRouter.queryFlagKey, true)
            i.putExtra(UriRouter.authIdKey, invitedId ?: 0L)
            i.putExtra(UriRouter.typeKey, type)
            activity.startActivity(i)
        }
    }

    private inner class PayResultHandler : Handler() {
        /**
         * Both branches open PayResultActivity with the stored payInfo and finish this screen;
         * only the success flag passed along differs.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                requestCodeOne -> {
                    // The worker thread puts the result of PayHelper.payByAlipay in obj, and here
                    // it is cast unchecked to a string map.
                    val payResult = msg.obj as Map<String, String>
                    if (PayHelper.isPaySuccess(payResult)) {
                        PayResultActivity.start(this@SettleActivity, payInfo, true)
                        finish()
                    } else {
                        PayResultActivity.start(this@SettleActivity, payInfo, false)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: real-name info present when
     * required, then an address, then matching names. Example: needRealName true and authId 0
     * fails at the first check even when addressId is set.
     */
    private fun checkSettleInput(): Boolean {
        if (needRealName && authId == 0L) {
            ToastUtils.showText(this@SettleActivity, "请填写实名信息")
            return false
        }
        if (addressId == 0L) {
            ToastUtils.showText(this@SettleActivity, "请选择地址")
            return false
        }
        if (needRealName) {
            val addressName = settleAdapter?.address?.name
            val authName = settleAdapter?.authInfo?.name
            // Both names must be non-empty and exactly equal; a null on either side fails.
            if (addressName.isNullOrEmpty()
                || authName.isNullOrEmpty() || addressName != authName) {
                ToastUtils.showText(this@SettleActivity, "实名信息与地址信息用户名不一致")
                return false
            }
        }
        return true
    }

    private fun initViews() {
        adjustTitle(findViewById<LinearLayout>(R.id.navigation), findViewById<RelativeLayout>(R.id.navigation_rl))
        findViewById<TextView>(R.id.navigation_title).text = "确认订单"
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.settle_tv_pay).setOnClickListener(this)

        // Registering this activity as clickListener is what routes row taps into onClick.
        settleAdapter = OrderAdapter3().apply {
            clickListener = this@SettleActivity
        }
        findViewById<RecyclerView>(R.id.settle_recycler_view).adapter = settleAdapter
        val lm = LinearLayoutManager(this@SettleActivity)
        findViewById<RecyclerView>(R.id.settle_recycler_view).run {
            layoutManager = lm
        }
    }

    /**
     * Does nothing when preOrderList is null. The current addressId goes into PreOrder, so the
     * preview matches the chosen address. showWaiting here is paired with dismissLoadingDialog in
     * each preview callback's onFinish.
     */
    private fun requestPreview() {
        val list = preOrderList
        if (list != null) {
            showWaiting()
            // isGuest is tested before orderType, so the guest endpoint wins if both were ever
            // set.
            when {
                isGuest -> {
                    OrderApi2.create().previewNormalOrder(PreOrder(list, addressId))
                        .enqueue(PreviewOrderCallback(this@SettleActivity, this@SettleActivity))
                }
                orderType == getOrderTypeInvited() -> {
                    val order = PreOrder(list, addressId)
                    order.invitedId = invitedId
                    OrderApi2.create().previewBigTimeOrder(order)
                        .enqueue(InvitedPreviewCallback(this@SettleActivity, this@SettleActivity))
                }
                else -> {
                    OrderApi2.create().previewOrder(PreOrder(list, addressId))
                        .enqueue(StandardPreviewCallback(this@SettleActivity, this@SettleActivity))
                }
            }
        }
    }

    /**
     * Rebuilds every row from cachedOrderPre. When the preview is null, only the price label is
     * rewritten, using the existing totalPrice.
     */
    private fun refreshOrderView() {
        cachedOrderPre?.let {
            val orderInfo = it.mainOrder
            // Any main order type other than common, including a null mainOrder, requires
            // real-name info.
            needRealName = orderInfo?.orderType != "common"
            settleAdapter?.multiSku = needRealName

            val authInfo = it.verified
            if (authInfo != null) {
                // A nonzero authId the user chose earlier takes priority over the preview's
                // default. selectAuth changes authId only if the id is found in
                // UserManager.authList.
                selectAuth(if (authId != 0L) authId else authInfo.authId)
            }
            // Same rule for the address. A null preview addressId clears the adapter's address and
            // leaves addressId unchanged.
            selectAddress(if (addressId != 0L) addressId else it.address?.addressId)

            val items = ArrayList<Any>()
            val length = it.subOrderList?.size ?: 0
            // Reset before summing so that a second refresh after a new preview does not add the
            // discounts twice.
            subOrderDiscount = 0L
            it.subOrderList?.forEach { order ->
                val supp = order.supplierDO
                val spDesc = supp?.name ?: ""
                val suborderNum = order.subOrderDO?.orderNum ?: 0

                // Each sub-order adds a header row and one row per SKU, plus a summary row only
                // when there are two or more sub-orders.
                items.add(OrderItemBase().apply {
                    description = spDesc
                    level = suborderNum
                })

                order.subOrderDO?.orderItemSkuList?.forEach { skuInfo ->
                    items.add(OrderFormState().apply {
                        address = skuInfo.itemName
                        code = skuInfo.skuValue
                        phone = skuInfo.picUrl ?: ""
                        ignoreSortIndex(skuInfo.marketPrice)
                        limit = skuInfo.sellPrice
                        sortIndex = skuInfo.quantity
                        checked = skuInfo.isStarZone()
                    })
                }

                if (length > 1) {
                    items.add(OrderSummary().apply {
                        // The summary discount ends up as item price plus freight. Example:
                        // itemPrice 5000 and freightPrice 800 give reduction 800 and discount
                        // 5800.
                        reduction = order.subOrderDO?.freightPrice?: 0L
                        discount = order.subOrderDO?.itemPrice?: 0L
                        discount += reduction
                        count = suborderNum
                    })
                }

                // A null bigTimeDiscountAmount counts as 0 toward the total deducted later.
                subOrderDiscount += order.bigTimeDiscountAmount ?: 0L
            }

            // paidAt holds item price plus freight, createdAt freight alone, updatedAt the
            // full-reduction amount, expireAt the summed sub-order discount, and status the
            // sub-order count.
            items.add(OrderTimestamps().apply {
                paidAt = it.itemPrice + it.freightPrice
                createdAt = it.freightPrice
                updatedAt = it.totalFullReducePrice ?: 0L
                expireAt = subOrderDiscount
                status = length
            })

            val coupons = it.memberCouponList
            // The first coupon is preselected on every refresh, replacing any coupon picked before
            // a new preview arrived.
            if (!coupons.isNullOrEmpty()) {
                settleAdapter?.coupon = coupons[0]
            }

            settleAdapter?.reductions = it.fullReductionList
            // Example: item 10000, freight 500, coupon 1000, full reduction 300 and sub-order
            // discount 200 give 9000.
            totalPrice = it.itemPrice + it.freightPrice -
                (settleAdapter?.coupon?.denomination ?: 0L) -
                (it.totalFullReducePrice ?: 0L) - subOrderDiscount
            preDeposit = it.preDeposit ?: 0L
            starCardDeposit = it.starCardDeposit ?: 0L
            allStarItem = it.allStarItem

            // The adapter's discount and freight fields receive preDeposit and starCardDeposit,
            // the balances that the balance and star pay options compare with totalPrice.
            settleAdapter?.apply {
                payAmount = totalPrice
                discount = preDeposit
                freight = starCardDeposit
                vip = allStarItem
                setItems(items)
            }
        }

        findViewById<TextView>(R.id.settle_tv_price).text =
            PriceFormatter.formatWan(totalPrice)
    }

    /**
     * Returns early when validation fails. trackPay still runs when preOrderList is null, even
     * though no request is sent then.
     */
    private fun submitOrder() {
        if (!checkSettleInput()) return

        val list = preOrderList
        if (list != null) {
            showWaiting()
            // The live room is told about the order before the submit result is known.
            if (liveId > 0) {
                LiveMsgHelper.sendMessage(LiveMsgHelper.LiveIMType.TYPE_DO_ORDER, liveId)
            }

            // The selected coupon's id is sent, or null when no coupon is selected.
            val order = RealOrder(list, payType, addressId, authId,
                settleAdapter?.coupon?.id)

            when {
                isGuest -> {
                    OrderApi2.create().submitNormalOrder(order)
                        .enqueue(OrderPayCallback(WeakReference(this@SettleActivity)))
                }
                orderType == getOrderTypeInvited() -> {
                    // invitedId is set only on the invited path; the other endpoints receive the
                    // RealOrder without it.
                    order.invitedId = invitedId
                    OrderApi2.create().submitBigTimeOrder(order)
                        .enqueue(OrderPayCallback(WeakReference(this@SettleActivity)))
                }
                else -> {
                    OrderApi2.create().submitOrder(order)
                        .enqueue(OrderPayCallback(WeakReference(this@SettleActivity)))
                }
            }
        }

        StatsTracker.getInstance().trackPay()
    }

    /**
     * initViews must run before refreshOrderView, which writes into settleAdapter. No preview
     * request is made here, so the first screen comes from the preview passed to start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settle)

        initViews()

        // queryFlagKey tells the two start overloads apart, because they store typeKey as an int
        // or as a boolean.
        if (intent.getBooleanExtra(UriRouter.queryFlagKey, false)) {
            orderType = intent.getIntExtra(UriRouter.typeKey, DEFAULT_PAY_TYPE)
            invitedId = intent.getLongExtra(UriRouter.authIdKey, 0L)
        } else {
            isGuest = intent.getBooleanExtra(UriRouter.typeKey, false)
            liveId = intent.getLongExtra(UriRouter.liveIdKey, 0L)
        }

        refreshOrderView()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.navigation_iv_left -> finish()
            R.id.settle_tv_pay -> {
                if (orderCreated) {
                    ToastUtils.showText(this@SettleActivity, "订单已生成")
                } else {
                    // For guests below level ten, InviterDialog's callback performs the submit;
                    // otherwise the submit happens directly.
                    if (isGuest && !UserManager.isLevelTenOrAbove()) {
                        InviterDialog(this@SettleActivity) {
                            submitOrder()
                        }.show()
                    } else {
                        submitOrder()
                    }
                }
            }
            R.id.item_ly_auth, R.id.item_tv_add -> {
                AuthListActivity.startAuthList(this@SettleActivity, authRequestCode)
            }
            R.id.item_ly_address -> {
                AddressListActivity
                    .launch(this@SettleActivity, addressRequestCode)
            }
            // A coupon change recomputes the total locally, with the same formula as
            // refreshOrderView, and sends no new preview request. Nothing happens when the preview
            // has no coupons.
            R.id.item_ly_coupon -> {
                cachedOrderPre?.let { orderPre ->
                    val coupons = orderPre.memberCouponList
                    if (!coupons.isNullOrEmpty()) {
                        CouponListDialog(this@SettleActivity, coupons,
                            CouponAdapter2.typeEmpty, 0L
                        ) { info ->
                            settleAdapter?.coupon = info
                            cachedOrderPre?.let {
                                totalPrice = it.itemPrice + it.freightPrice - info.denomination -
                                        (it.totalFullReducePrice ?: 0L) - subOrderDiscount
                            }
                            settleAdapter?.payAmount = totalPrice
                            settleAdapter?.notifyDataSetChanged()
                            findViewById<TextView>(R.id.settle_tv_price).text =
                                PriceFormatter.formatWan(totalPrice)
                        }.show()
                    }
                }
            }
            R.id.item_ly_pay_ali -> {
                settleAdapter?.mode = 1
                payType = 1
            }
            R.id.item_ly_pay_wechat -> {
                settleAdapter?.mode = 2
                payType = 2
            }
            R.id.item_ly_pay_balance -> {
                // Balance payment can be selected only when preDeposit covers totalPrice;
                // otherwise the tap does nothing and payType stays as it was.
                if (preDeposit >= totalPrice) {
                    settleAdapter?.mode = 3
                    payType = 3
                }
            }
            R.id.item_ly_pay_star -> {
                // allStarItem is checked before the balance. Example: allStarItem true,
                // starCardDeposit 800 and totalPrice 1000 show the insufficient-balance toast and
                // keep payType.
                if (allStarItem && starCardDeposit >= totalPrice) {
                    settleAdapter?.mode = 5
                    payType = 5
                } else if (!allStarItem) {
                    ToastUtils.showText(this@SettleActivity, "订单中含有非星选商品，不可操作")
                } else if (starCardDeposit < totalPrice) {
                    ToastUtils.showText(this@SettleActivity, "星卡余额不足商品总价，不可操作")
                }
            }
        }

        // Reports every click to the Sensors Data SDK, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Results that are not OK, and null data, are ignored. A new address triggers a new preview
     * because addressId is part of PreOrder; a new auth only updates the selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    addressRequestCode -> {
                        data?.let {
                            selectAddress(data.getLongExtra(UriRouter.addressIdKey, 0L))
                            requestPreview()
                        }
                    }
                    authRequestCode -> {
                        data?.let {
                            selectAuth(data.getLongExtra(UriRouter.authIdKey, 0L))
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks the id up in UserManager.authList. A miss clears the adapter's auth but keeps the
     * previous authId.
     */
    private fun selectAuth(id: Long?) {
        val info = UserManager.authList.firstOrNull {
            it.authId == id
        }
        if (info != null) {
            settleAdapter?.authInfo = info
            authId = id ?: 0L
        } else {
            settleAdapter?.authInfo = null
        }

        settleAdapter?.multiSku = needRealName
        settleAdapter?.notifyDataSetChanged()
    }

    /**
     * Looks the id up in UserManager.addresses. A miss clears the adapter's address but keeps the
     * previous addressId.
     */
    private fun selectAddress(id: Long?) {
        val info = UserManager.addresses.firstOrNull {
            it.addressId == id
        }
        if (info != null) {
            settleAdapter?.address = info
            addressId = id ?: 0L
        } else {
            settleAdapter?.address = null
        }

        settleAdapter?.notifyDataSetChanged()
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pending Alipay results are dropped so that handleMessage does not run after destruction.
        payHandler.removeMessages(requestCodeOne)
        // During a configuration change the static preview is kept, so the recreated activity can
        // rebuild its rows from it.
        if (!isChangingConfigurations) {
            cachedOrderPre = null
            preOrderList = null
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        // After the permission dialog, the Alipay path is retried with the stored payInfo only
        // when PayHelper reports success.
        if (requestCode == permissionRequestCode) {
            val r = PayHelper.onPermissionsResult(this@SettleActivity,
                requestCode, permissions, grantResults)
            if (r) {
                startPayWithPermission(payInfo)
            }
        }
    }

    /**
     * Like the other start-pay methods, it stores info for later callbacks and sets orderCreated
     * before handing off to PayHelper.
     */
    private fun startPayInternal(info: PayInfo) {
        payInfo = info
        orderCreated = true
        PayHelper.payByWeixin(this@SettleActivity, info)
    }

    /**
     * When the check returns false nothing more runs here; onRequestPermissionsResult calls this
     * method again once PayHelper reports the permissions granted.
     */
    private fun startPayWithPermission(info: PayInfo) {
        payInfo = info
        orderCreated = true
        val r = PayHelper.checkAndRequestPermissions(this@SettleActivity, permissionRequestCode)
        if (r) {
            // 在子线程发起支付，结果通过 handler 回到主线程处理
            object : Thread() {
                override fun run() {
                    // A null payString is passed as an empty string.
                    val alipay = PayHelper.payByAlipay(this@SettleActivity, info.payString ?: "")
                    val msg = Message()
                    msg.what = requestCodeOne
                    msg.obj = alipay
                    payHandler.sendMessage(msg)
                }
            }.start()
        }
    }

    /**
     * Serves both payType 3 and payType 5, passing true as the third argument to payWithBalance.
     */
    private fun startPayWithCheck(info: PayInfo) {
        payInfo = info
        orderCreated = true
        PayHelper.payWithBalance(this@SettleActivity, info, true)
    }

    /**
     * All three preview callbacks share this body. They replace the static preview and redraw, do
     * nothing when the body or previewOrder is missing, and dismiss the waiting dialog in
     * onFinish.
     */
    private class PreviewOrderCallback(context: Context,
                                         private val activity: SettleActivity)
        : CommonCallback<OrderPreResp>(context) {

        override fun handleResponse(call: Call<OrderPreResp>?, response: Response<OrderPreResp>?) {
            response?.let {
                it.body()?.run {
                    previewOrder?.let {
                        cachedOrderPre = it

                        activity.refreshOrderView()
                    }
                }
            }
        }

        override fun onFinish() {
            super.onFinish()

            activity.dismissLoadingDialog()
        }
    }

    private class InvitedPreviewCallback(context: Context,
                                           private val activity: SettleActivity)
        : CommonCallback<OrderPreResp>(context) {

        override fun handleResponse(call: Call<OrderPreResp>?, response: Response<OrderPreResp>?) {
            response?.let {
                it.body()?.run {
                    previewOrder?.let {
                        cachedOrderPre = it

                        activity.refreshOrderView()
                    }
                }
            }
        }

        override fun onFinish() {
            super.onFinish()

            activity.dismissLoadingDialog()
        }
    }

    private class StandardPreviewCallback(context: Context,
                                            private val activity: SettleActivity)
        : CommonCallback<OrderPreResp>(context) {

        override fun handleResponse(call: Call<OrderPreResp>?, response: Response<OrderPreResp>?) {
            response?.let {
                it.body()?.run {
                    previewOrder?.let {
                        cachedOrderPre = it

                        activity.refreshOrderView()
                    }
                }
            }
        }

        override fun onFinish() {
            super.onFinish()

            activity.dismissLoadingDialog()
        }
    }

    private class OrderPayCallback(weakReference: WeakReference<SettleActivity>)
        : CommonCallback<OrderPayResp>(weakReference.get()) {

        /**
         * The reference is resolved once, at construction; activity is null only if it had already
         * been cleared by then.
         */
        private val activity = weakReference.get()

        override fun handleResponse(call: Call<OrderPayResp>?, response: Response<OrderPayResp>?) {
            if (activity == null) return

            response?.body()?.run {
                when {
                    // Any other body with a preview starts payment according to payType. A payType
                    // outside 1, 2, 3 and 5 starts nothing.
                    realNameErrorCode == code -> {
                        errorItemMessage?.let {
                            UnsupportedOrderDialog(activity, it).showDialog()
                        }
                    }
                    else -> {
                        preview?.let {
                            when (activity.payType) {
                                1 -> activity.startPayWithPermission(it)
                                2 -> activity.startPayInternal(it)
                                3, 5 -> activity.startPayWithCheck(it)
                            }
                        }
                    }
                }
            }
        }

        override fun showCommandError(t: CommandException) {
            // The guest error code opens the activity's retry dialog; every other code falls back
            // to CommonCallback's default handling.
            if (guestErrorCode == t.errorCode) {
                activity?.showCommandError(t)
            } else {
                super.showCommandError(t)
            }
        }

        /**
         * Unlike the preview callbacks, this override does not call super.onFinish.
         */
        override fun onFinish() {
            activity?.dismissLoadingDialog()
        }
    }

    /**
     * The right button resubmits through submitOrder, which validates again and sends a new
     * request. A null errorMsg shows a fixed fallback text.
     */
    private fun showCommandError(error: CommandException) {
        WGDialog(this@SettleActivity).run {
            setMessage(error.errorMsg ?: "服务端错误")
            setRightText("继续下单")
            setButtonListener(WGDialog.Item.RIGHT, object : OnActionClickListener {
                override fun onActionClick(v: Int, cancelNotice: Boolean) {
                    submitOrder()
                }
            })

            show()
        }
    }
}
