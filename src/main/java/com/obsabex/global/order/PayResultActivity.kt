/*
 * Shows the outcome of an order payment and, while the order is unpaid, lets the user choose a
 * payment method and pay again. The order data sits in the companion's static payInfo, which must
 * be set through start or setPayInfo before the page is created. onCreate reads the prices and
 * balances from it, and every onStart asks the server for the order status. A successful pay
 * request swaps in the returned payment info and hands off to PayHelper. Results come back to
 * showPayResult either through the query callback or as a payMsg message on handler, so all UI
 * updates run through one redraw path.
 */
package com.obsabex.global.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.OrderApi2
import com.obsabex.global.R
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.StatsTracker
import com.obsabex.global.getColorCompat
import com.obsabex.global.home.HomeActivity
import com.obsabex.global.http.entity.bean.PayInfo
import com.obsabex.global.http.entity.resp.OrderPayResp
import com.obsabex.global.http.entity.resp.OrderResp
import com.obsabex.global.order.holder.OrderStatus
import com.obsabex.global.pay.PayHelper
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.PriceFormatter
import com.obsabex.network.NetConfig
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.activity_pay_result.*
import retrofit2.Call
import retrofit2.Response

/**
 * 支付结果页，未支付时可重新选择支付方式并付款
 */
class PayResultActivity : BaseActivity(), View.OnClickListener {

    /**
     * Each message kind gets its own id from BaseActivity.nextMessageId, and handler tells them
     * apart by comparing msg.what with these fields.
     */
    private val countdownMsg = BaseActivity.nextMessageId()

    private val payMsg = BaseActivity.nextMessageId()

    /**
     * The same code is passed to PayHelper.checkAndRequestPermissions and checked again in
     * onRequestPermissionsResult, so only this page's permission result can restart a payment.
     */
    private val permissionRequestCode = BaseActivity.nextRequestCode()

    /**
     * Created while the activity is being constructed, so its messages and posted runnables run on
     * that thread's looper, the same thread that touches the views.
     */
    private val handler = Handler { msg ->
        when {
            msg.what == countdownMsg -> {
                updateCountdownText()
                return@Handler true
            }

            msg.what == payMsg -> {
                // Only PayThread sends payMsg, and it puts the map from PayHelper.payByAlipay in
                // obj, which makes this cast match what was sent.
                val resultInfo = msg.obj as Map<String, String>
                if (PayHelper.isPaySuccess(resultInfo)) {
                    paySuccess = true
                    showPayResult()
                } else {
                    paySuccess = false
                    showPayResult()
                }
            }
        }
        // A handled countdownMsg returns early with true; a payMsg reaches this line and returns
        // false after the redraw.
        return@Handler false
    }

    /**
     * Set once and never cleared, so only the first showPayResult call starts the ticking
     * runnable; later calls only reset countdownMillis.
     */
    private var countdownStarted = false
    /**
     * Remaining payment time in milliseconds; the runnable lowers it by 1000 per tick, and
     * updateCountdownText formats it.
     */
    private var countdownMillis = 0L

    // 颜色
    private var colorSufficient = 0
    private var colorInsufficient = 0

    // 1 支付宝, 2 微信, 3 预存款, 5 星卡
    private var payType = 1

    private var paySuccess = false
    /**
     * These are read from payInfo once, in onCreate; replacing payInfo later through setPayInfo
     * does not refresh them.
     */
    private var payPrice = 0L
    private var preDeposit = 0L
    private var starCardDeposit = 0L
    private var allStarItem = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_result)

        // Only a starting value: the order query started in onStart, or a pay result, overwrites
        // it.
        paySuccess = intent.getBooleanExtra(successKey, false)
        payPrice = payInfo?.mainOrder?.payPrice ?: 0
        preDeposit = payInfo?.preDeposit ?: 0
        starCardDeposit = payInfo?.starCardDeposit ?: 0
        allStarItem = payInfo?.allStarItem ?: false

        // initNavigation loads the two balance colours, so it has to run before showPayResult uses
        // them.
        initNavigation()
        showPayResult()

        // Reports the success flag taken from the intent, before any server query has had a chance
        // to change it.
        StatsTracker.getInstance().trackComplete(paySuccess)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeMessages(countdownMsg)
        handler.removeMessages(payMsg)
        // This clears the shared info unless the page is being recreated, so the next page needs
        // start or setPayInfo called first. Until then, the query, the countdown and payment all
        // do nothing.
        if (!isChangingConfigurations) payInfo = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from a payment screen, so the page picks up the
        // status the server holds now.
        queryOrder()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A payment is retried only when the code is this page's and PayHelper.onPermissionsResult
        // returns true for the result.
        if (requestCode == permissionRequestCode
            && PayHelper.onPermissionsResult(this, requestCode, permissions, grantResults)
        ) {
            requestPay()
        }
    }

    override fun onBackPressed() {
        // The back key and the navigation back button both close the page through finishPage.
        finishPage()
    }

    private fun queryOrder() {
        // Without shared payInfo or a main order no request is sent, and the page keeps its
        // current state.
        payInfo?.mainOrder?.let {
            val params = "orderNo" to it.orderNo
            OrderApi2.create().getOrderDetail(params).enqueue(OrderQueryCallback(this, this))
        }
    }

    private fun startCountdown(interval: Long) {
        // Repeated calls return here, so there is never more than one ticking runnable.
        if (countdownStarted) {
            return
        }
        countdownStarted = true

        countdownMillis = interval
        val countDownRunnable = object : Runnable {
            override fun run() {
                // Stops the loop without rescheduling once the page is marked destroyed or the
                // order counts as paid.
                if (isMarkedDestroyed || paySuccess) {
                    return
                }

                countdownMillis -= 1000
                handler.sendEmptyMessage(countdownMsg)
                // The first tick runs at once and already subtracts a second. The loop reschedules
                // while the value is zero or more, so it ends on the first tick that drops below
                // zero. For example, 1000 ms left gives a tick showing 0, then a tick showing
                // -1000, and then it stops.
                if (countdownMillis >= 0) {
                    handler.postDelayed(this, 1000)
                }
            }
        }
        handler.post(countDownRunnable)
    }

    private fun initNavigation() {
        adjustTitle(navigation, navigation_rl)
        navigation_title.text = "支付结果"
        navigation_iv_left.setOnClickListener(this)

        colorSufficient = getColorCompat(R.color.yellow_FA9E39)
        colorInsufficient = getColorCompat(R.color.red_EE230D)
    }

    /**
     * 更新页面
     */
    private fun showPayResult() {
        // All three action areas are hidden first, so each branch shows only the areas it needs,
        // even when the page is redrawn after the status changes.
        pay_ly_operator.visibility = View.GONE
        pay_ly_method.visibility = View.GONE
        pay_ly_pay.visibility = View.GONE

        // 支付成功
        if (paySuccess) {
            pay_tv_status.text = "支付成功"
            pay_tv_status.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_pay_success, 0, 0)
            pay_tv_countdown.text = ""
            pay_tv_price.text = "实付金额：${PriceFormatter.formatWan(payPrice)}"
            pay_tv_price_order.text = "订单总计：${PriceFormatter.formatWan(payPrice)}"

            pay_ly_operator.visibility = View.VISIBLE
            pay_tv_home.setOnClickListener(this)
            pay_tv_order.setOnClickListener(this)
        } else { // 支付失败
            pay_tv_status.text = "付款失败"
            pay_tv_status.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_pay_failed, 0, 0)
            pay_tv_price.text = "应付金额：${PriceFormatter.formatWan(payPrice)}"
            pay_tv_price_order.text = "订单总计：${PriceFormatter.formatWan(payPrice)}"

            item_tv_pay_balance.text =
                "预存款支付（剩余：${PriceFormatter.formatWan(preDeposit)}）"
            item_tv_pay_star.text = "星卡支付（剩余：${PriceFormatter.formatWan(starCardDeposit)}）"
            // The matching pay method stays reachable only through this row, so when
            // AppGlobals.verified is false, type 2 cannot be chosen by tapping.
            item_ly_pay_wechat.visibility = if (AppGlobals.verified)
                View.VISIBLE
            else
                View.GONE

            pay_ly_method.visibility = View.VISIBLE
            pay_ly_pay.visibility = View.VISIBLE
            item_ly_pay_wechat.setOnClickListener(this)
            item_ly_pay_ali.setOnClickListener(this)
            item_ly_pay_balance.setOnClickListener(this)
            item_ly_pay_star.setOnClickListener(this)
            pay_ly_pay.setOnClickListener(this)

            // Re-applies the method picked earlier, so a redraw keeps the user's choice.
            selectPayMethod(payType)

            // Example: a preDeposit of 1000 and a payPrice of 1500 show the row in the
            // insufficient colour and icon, and onClick then ignores taps on it.
            if (preDeposit > 0) { // 余额不为零
                if (preDeposit >= payPrice) { // 余额不小于商品总价
                    item_tv_pay_balance.setTextColor(colorSufficient)
                    item_tv_pay_balance.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.icon_pay_sufficient,
                        0,
                        0,
                        0
                    )
                } else { // 余额小于商品总计
                    item_tv_pay_balance.setTextColor(colorInsufficient)
                    item_tv_pay_balance.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.icon_pay_insufficient,
                        0,
                        0,
                        0
                    )
                }
                item_ly_pay_balance.visibility = View.VISIBLE
            } else {  // 余额为零
                item_ly_pay_balance.visibility = View.GONE
            }

            if (starCardDeposit > 0) {  // 星卡余额不为零
                // Both conditions must hold for the sufficient style. With allStarItem true, a
                // starCardDeposit of 500 and a payPrice of 800, the insufficient style is used.
                if (allStarItem && starCardDeposit >= payPrice) { // 全为星选商品 且星卡余额不小于商品总计
                    item_tv_pay_star.setTextColor(colorSufficient)
                    item_tv_pay_star.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.icon_star_pay_sufficient,
                        0,
                        0,
                        0
                    )
                } else { // 包含非星选商品 或 星卡余额小于商品总计
                    item_tv_pay_star.setTextColor(colorInsufficient)
                    item_tv_pay_star.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.icon_star_pay_insufficient,
                        0,
                        0,
                        0
                    )
                }
                item_ly_pay_star.visibility = View.VISIBLE
            } else { // 星卡余额为零
                item_ly_pay_star.visibility = View.GONE
            }

            // Example: with a sessionTimeout of 900000 ms, and serverTime 120000 ms after
            // createTime, countdownMillis becomes 780000. A createTime of zero or less keeps the
            // full timeout. If the countdown is already running, only the value changes.
            payInfo?.let {
                // 开始倒计时
                countdownMillis = AppGlobals.sessionTimeout
                it.mainOrder?.let { order ->
                    if (order.createTime > 0) {
                        countdownMillis -= NetConfig.serverTime - order.createTime
                    }
                }
                startCountdown(countdownMillis)
            }
        }
    }

    private fun updateCountdownText() {
        if (!paySuccess) {
            // The text shows the countdown ticks while unpaid and is blanked once paySuccess is
            // true.
            pay_tv_countdown.text = "请在${DateUtil.formatMinuteSecond(countdownMillis)}内完成付款"
        } else {
            pay_tv_countdown.text = ""
        }
    }

    private fun selectPayMethod(payType: Int) {
        this.payType = payType
        // All four indicators are switched off first, so at most one is on. A type other than 1,
        // 2, 3 or 5 is still stored, but no indicator lights up.
        item_iv_pay_ali.setImageResource(R.drawable.icon_cart_pick_off)
        item_iv_pay_wechat.setImageResource(R.drawable.icon_cart_pick_off)
        item_iv_pay_balance.setImageResource(R.drawable.icon_cart_pick_off)
        item_iv_pay_star.setImageResource(R.drawable.icon_cart_pick_off)

        when (payType) {
            1 -> {
                item_iv_pay_ali.setImageResource(R.drawable.icon_cart_pick_on)
            }

            2 -> {
                item_iv_pay_wechat.setImageResource(R.drawable.icon_cart_pick_on)
            }

            3 -> {
                item_iv_pay_balance.setImageResource(R.drawable.icon_cart_pick_on)
            }

            5 -> {
                item_iv_pay_star.setImageResource(R.drawable.icon_cart_pick_on)
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when {
            v?.id == R.id.navigation_iv_left -> { // 返回
                finishPage()
            }

            v?.id == R.id.pay_tv_home -> { // 回首页
                finishAbove(HomeActivity::class.java)
            }

            v?.id == R.id.pay_tv_order -> { // 查看订单
                OrderListActivity.launch(this, 2)
                finishPage()
            }

            v?.id == R.id.item_ly_pay_ali -> {
                selectPayMethod(1)
            }

            v?.id == R.id.item_ly_pay_wechat -> {
                selectPayMethod(2)
            }

            // Taps on the balance row are ignored unless preDeposit covers the full payPrice.
            v?.id == R.id.item_ly_pay_balance -> { // 预存款
                if (preDeposit >= payPrice) {
                    selectPayMethod(3)
                }
            }

            v?.id == R.id.item_ly_pay_star -> { // 星卡
                // The branches are checked in order, so a mixed order shows the non-star message
                // even when the star balance is also too low.
                when {
                    allStarItem && starCardDeposit >= payPrice -> { // 全为星选单品 且星卡可以支付
                        selectPayMethod(5)
                    }

                    !allStarItem -> { // 非全为星选单品
                        ToastUtils.showText(this, "订单中含有非星选商品，不可操作")
                    }

                    starCardDeposit < payPrice -> { // 星卡不可以支付
                        ToastUtils.showText(this, "星卡余额不足商品总价，不可操作")
                    }
                }
            }

            v?.id == R.id.pay_ly_pay -> { // 立即支付
                requestPay()
            }
        }
        // Every click is passed to the tracking helper after it has been handled, whichever branch
        // ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun requestPay() {
        // When this returns false, nothing is sent here; the flow picks up again only through
        // onRequestPermissionsResult, which calls this method again.
        if (PayHelper.checkAndRequestPermissions(this, permissionRequestCode)) {
            payInfo?.let {
                // The waiting indicator shown here is dismissed in PayRequestCallback.onFinish.
                showWaiting()

                // The request carries the order number, or an empty string when there is no main
                // order, the currently selected payType, and a fixed source value.
                val params = mutableMapOf<String, Any>().apply {
                    put("orderNo", it.mainOrder?.orderNo ?: "")
                    put("payType", payType)
                    put("sourceType", "appQqzx")
                }
                OrderApi2.create().payOrder(params).enqueue(PayRequestCallback(this, this))
            }
        }
    }

    private fun finishPage() {
        finishByClass(PayResultActivity::class.java)
    }

    private class OrderQueryCallback constructor(
        context: Context,
        private val activity: PayResultActivity
    ) : CommonCallback<OrderResp>(context) {

        override fun handleResponse(call: Call<OrderResp>?, response: Response<OrderResp>?) {
            response?.body()?.let {
                it.order?.let { order ->
                    activity.run {
                        // Any status strictly above OrderStatus.PAY counts as paid; a status equal
                        // to it or below it counts as unpaid, and the page redraws either way.
                        paySuccess = order.orderStatus > OrderStatus.PAY.status
                        showPayResult()
                    }
                }
            }
        }
    }

    private class PayRequestCallback constructor(
        context: Context,
        private val activity: PayResultActivity
    ) : CommonCallback<OrderPayResp>(context) {

        override fun handleResponse(call: Call<OrderPayResp>?, response: Response<OrderPayResp>?) {
            // The preview from the response replaces the shared payInfo before payment, so later
            // queries and redraws use the server's data for this attempt.
            response?.body()?.let { payResp ->
                // 保存支付信息
                payResp.preview?.let { payInfo ->
                    PayResultActivity.setPayInfo(payInfo)
                    // 支付方式
                    when (activity.payType) {
                        1 -> {
                            // The call to PayHelper.payByAlipay runs on a separate thread, and its
                            // result comes back to the page as a payMsg on handler.
                            PayThread(payInfo, this).start()
                        }

                        2 -> {
                            PayHelper.payByWeixin(activity, payInfo)
                        }

                        3 -> {
                            PayHelper.payWithBalance(activity, payInfo)
                        }

                        // Types 3 and 5 both go through payWithBalance; any other payType value
                        // starts nothing.
                        5 -> {
                            PayHelper.payWithBalance(activity, payInfo)
                        }
                    }
                }
            }
        }

        /**
         * Runs after the request ends, pairing with showWaiting in requestPay.
         */
        override fun onFinish() {
            activity.dismissLoadingDialog()
        }

        private class PayThread constructor(
            private val payInfo: PayInfo,
            private val requester: PayRequestCallback
        ) : Thread() {

            /**
             * An empty payString is passed when the info has none.
             */
            override fun run() {
                // 调用支付接口，获取支付结果
                val resultInfo = PayHelper.payByAlipay(requester.activity, payInfo.payString ?: "")

                val msg = Message().apply {
                    what = requester.activity.payMsg
                    obj = resultInfo
                }
                // Sending through handler moves the result onto the handler's looper thread, where
                // showPayResult can update views.
                requester.activity.handler.sendMessage(msg)
            }
        }
    }

    companion object {

        private val successKey = "success"
        /**
         * Static, so it is shared by every instance and outlives the activity that set it until
         * onDestroy clears it.
         */
        private var payInfo: PayInfo? = null

        fun setPayInfo(payInfo: PayInfo) {
            PayResultActivity.payInfo = payInfo
        }

        /**
         * setPayInfo must run before startActivity so that the new page's onCreate finds the order
         * data; the success flag travels in the intent.
         */
        fun start(activity: Activity, info: PayInfo, success: Boolean) {
            val intent = Intent(activity, PayResultActivity::class.java)
            intent.putExtra(successKey, success)

            setPayInfo(info)
            activity.startActivity(intent)
        }
    }
}
