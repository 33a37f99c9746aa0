/*
 * Shows the user's orders in four status tabs, with a one-row grid of tab headers kept in step
 * with a ViewPager of per-status fragments, each side moving the other's selection. While the
 * activity is started, a handler-driven loop asks the visible fragment to update its data once a
 * second. Payment starts in requestPay, which checks permissions, sends the order to the server
 * and then, depending on payType, hands the returned PayInfo to Alipay on a worker thread, to
 * WeChat or to balance payment. The Alipay result comes back to the main thread as payMessage,
 * which opens the result screen and refreshes the current tab.
 */
package com.obsabex.global.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obsabex.global.CommonCallback
import com.obsabex.global.OrderApi2
import com.obsabex.global.OrderStatusAdapter
import com.obsabex.global.OrderStatusPagerAdapter
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.PayInfo
import com.obsabex.global.http.entity.resp.OrderPayResp
import com.obsabex.global.order.holder.OrderStatus
import com.obsabex.global.pay.PayHelper
import com.obsabex.global.push.UriRouter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import retrofit2.Call
import retrofit2.Response
import java.util.LinkedHashMap

class OrderListActivity : BaseActivity(), View.OnClickListener{
    private var orderTabAdapter: OrderStatusAdapter?=null
    private var pagerAdapter: OrderStatusPagerAdapter?=null
    /**
     * Index in this list is both the tab header index and the pager position, and is what launch's
     * position selects.
     */
    private val statusList = arrayListOf(OrderStatus.ALL, OrderStatus.PAY, OrderStatus.DELIVERY, OrderStatus.SUCCESS)
    private var initialPosition: Int = 0
    companion object {
        /**
         * The position travels under UriRouter.tabNameKey; onCreate reads it back and falls back
         * to 0, the first tab.
         */
        fun launch(activity: Activity, position: Int = 0) {
            Intent(activity, OrderListActivity::class.java)
                .also {
                    it.putExtra(UriRouter.tabNameKey, position)
                }
                .let { activity.startActivity(it) }
        }
    }

    /**
     * The handler's what codes; the callback below dispatches on them.
     */
    private val refreshMessage = nextMessageId()
    private val payMessage = nextMessageId()

    /**
     * Refresh messages reload the visible fragment. Pay messages carry the Alipay result map,
     * which PayHelper.isPaySuccess judges, and open PayResultActivity with the stored payInfo
     * whether or not payment succeeded.
     */
    private val handler = Handler(Handler.Callback {
        when(it.what) {
            refreshMessage-> {
                reloadOrders()
                true
            }
            payMessage-> {
                (it.obj as Map<String, String>)
                    .let {
                        if(PayHelper.isPaySuccess(it)) {
                            PayResultActivity.start(this@OrderListActivity, payInfo, true)
                            pagerAdapter?.getCurrentFragment()?.refresh()
                        } else {
                            PayResultActivity.start(this@OrderListActivity, payInfo, false)
                            pagerAdapter?.getCurrentFragment()?.refresh()
                        }
                    }
                false
            }
            else-> false
        }
    })
    /**
     * Assigned in PayCallback.handleResponse before any payment path runs; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var payInfo: PayInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_order_list)
        initialPosition = intent.getIntExtra(UriRouter.tabNameKey, 0)
        initViews()
    }

    private fun initViews() {
        adjustTitle(findViewById(R.id.navigation), findViewById<RelativeLayout>(R.id.navigation_rl))

        /*头部视图*/
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.navigation_title).text = "我的订单"

        orderTabAdapter =
            OrderStatusAdapter(statusList)
        orderTabAdapter?.setOnTabClickListener(this)
        findViewById<RecyclerView>(R.id.order_recycler_view).adapter = orderTabAdapter
        // The span count equals the tab count, so all four headers share one row.
        findViewById<RecyclerView>(R.id.order_recycler_view).layoutManager = GridLayoutManager(this,
            orderTabAdapter?.tabs?.size ?: 0
        )

        /*viewpager*/
        pagerAdapter =
            OrderStatusPagerAdapter(
                statusList,
                supportFragmentManager
            )
        findViewById<ViewPager>(R.id.view_pager).adapter = pagerAdapter
        // With four pages, a limit of 3 keeps every page alive whichever one is shown.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit=3
        findViewById<ViewPager>(R.id.view_pager).isSaveEnabled=false
        /*viewpager滑动事件绑定*/
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }
            // A swipe moves the header selection and scrolls the header into view.
            override fun onPageSelected(position: Int) {
                orderTabAdapter?.setSelectedIndex(position)
                findViewById<RecyclerView>(R.id.order_recycler_view).smoothScrollToPosition(position)
            }
        })
        // Page 0 is already the ViewPager's default, so only a nonzero position needs setting.
        if(initialPosition > 0)
            findViewById<ViewPager>(R.id.view_pager).setCurrentItem(initialPosition)
    }

    private var stopped: Boolean = false
    private var refreshGeneration: Int = 0

    /**
     * Refresh loop: every 1000 ms the current tab's fragment is notified. It ends through the
     * stopped flag or when a newer loop is scheduled, because removing refreshMessage in onStop
     * does not remove this posted runnable.
     */
    private fun scheduleRefresh() {
        // Each call starts a new generation. After onStop and a quick onStart, generation becomes
        // 2, and the runnable from generation 1 sees the mismatch on its next tick and exits, so
        // only one loop runs.
        val generation = ++refreshGeneration
        handler
            .post(object : Runnable {
                override fun run() {
                    if(stopped || generation != refreshGeneration)
                        return
                    // The message is handled on the next pass of the main looper, where
                    // reloadOrders runs.
                    handler.sendEmptyMessage(refreshMessage)
                    handler.postDelayed(this, 1000)
                }
            })
    }

    private fun reloadOrders() {
        pagerAdapter?.getCurrentFragment()?.notifyDataChanged()
    }

    /**
     * Clears the stop flag before starting a fresh loop; the order matters because the loop's
     * first run checks the flag.
     */
    override fun onStart() {
        super.onStart()
        stopped = false
        scheduleRefresh()
    }

    override fun onStop() {
        super.onStop()
        stopped = true
        // Drops refresh messages already queued; the runnable itself ends at its next tick through
        // the stopped flag.
        handler.removeMessages(refreshMessage)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Discards an Alipay result still waiting in the queue once the activity is gone.
        handler.removeMessages(payMessage)
    }
    /**
     * These getters let other code start screens whose results onActivityResult below recognises.
     */
    fun getPayRequestCode()=payRequestCode
    fun getCancelRequestCode()=cancelRequestCode
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK from the pay or cancel screens refreshes the current tab; other results
        // are ignored.
        if(resultCode == Activity.RESULT_OK)
            if(requestCode == payRequestCode || requestCode == cancelRequestCode) {
                pagerAdapter?.getCurrentFragment()?.refresh()
            }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.navigation_iv_left-> {
                finish()
            }
            R.id.item_tv_tab-> {
                // The tag holds the tab index. Tapping the tab that is already shown also scrolls
                // its list to the top.
                if(v.tag is Int) {
                    val index = v.tag as Int
                    if(findViewById<ViewPager>(R.id.view_pager).currentItem == index)
                        pagerAdapter?.getCurrentFragment()?.scrollToTop()
                    orderTabAdapter?.setSelectedIndex(index)
                    findViewById<ViewPager>(R.id.view_pager).currentItem = index
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
    private var payType: Int = 0
    private val permissionRequestCode = nextRequestCode()
    private val payRequestCode = nextRequestCode()
    private val cancelRequestCode = nextRequestCode()
    /**
     * orderNo and payType are kept so the same payment can be retried after the permission dialog.
     */
    private var orderNo = ""
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if(requestCode == permissionRequestCode)
            // When PayHelper reports the permissions granted, the stored order is retried through
            // requestPay.
            if(PayHelper.onPermissionsResult(this, requestCode, permissions, grantResults))
                requestPay(orderNo, payType)
    }
    fun requestPay(orderNo: String, payType: Int) {
        this.orderNo = orderNo
        this.payType = payType
        // When this check fails, nothing is sent here; the retry depends on
        // onRequestPermissionsResult.
        if(PayHelper.checkAndRequestPermissions(this, permissionRequestCode)) {
            showWaiting()
            // A LinkedHashMap keeps the parameters in insertion order.
            val params: MutableMap<String, Any> = LinkedHashMap()
            params["orderNo"] = orderNo
            params["payType"] = payType
            params["sourceType"] = "appQqzx"
            OrderApi2.create().payOrder(params)
                .enqueue(PayCallback(this@OrderListActivity, payType, this))
        }
    }

    /**
     * Handles the payOrder response, with a reference to the activity so it can store payInfo,
     * close the loading dialog and start the chosen payment.
     */
    class PayCallback(private val activity: OrderListActivity,
                      private val payType: Int,
                      context: Context)
        : CommonCallback<OrderPayResp?>(context) {
        override fun onFinish() {
            activity.dismissLoadingDialog()
        }
        override fun handleResponse(
            call: Call<OrderPayResp?>?,
            response: Response<OrderPayResp?>?
        ) {
            // A missing body or preview ends here, with payInfo unset and no payment started.
            // Otherwise payType 1 goes to Alipay, 2 to WeChat, and 3 or 5 to balance payment; any
            // other value does nothing.
            response?.body()
                ?.preview
                ?.also {
                    activity.payInfo=it
            }
                ?.let {
                    when(payType) {
                        1-> PayThread(it, this).start()
                        2-> PayHelper.payByWeixin(activity, it)
                        3,5-> PayHelper.payWithBalance(activity, it)
                    }
            }
        }
        /**
         * Runs the Alipay call off the main thread and returns its result to the main thread as a
         * payMessage through the activity's handler.
         */
        class PayThread(val info: PayInfo, val callback: PayCallback) : Thread() {
            override fun run() {
                // A null payString is passed on as an empty string.
                PayHelper.payByAlipay(callback.activity, info.payString ?: "")
                    .also {
                        Message()
                            .also {
                                message->
                                message.what = callback.activity.payMessage
                                message.obj = it
                            }
                            .apply { this@PayThread.callback.activity.handler.sendMessage(this) }
                    }
            }
        }
    }
}
