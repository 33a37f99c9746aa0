/*
 * Lets the user change the delivery address of an order within a time window after payment.
 * onCreate reads the order number and loads the order; showOrderInfo fills in the current
 * consignee and, for orders in the SHIP status, starts a countdown that disables the edit button
 * once the window ends. Tapping the address row opens the address list for a result, and
 * onActivityResult looks up the chosen id in the user's cached addresses before showing it.
 * submitEdit sends the order number plus the chosen address id, if one was picked.
 */
package com.obsabex.global.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.CommonCallback
import com.obsabex.global.OrderApi2
import com.obsabex.global.R
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.AddressInfo
import com.obsabex.global.http.entity.bean.OrderInfo
import com.obsabex.global.http.entity.resp.OrderResp
import com.obsabex.global.mine.AddressListActivity
import com.obsabex.global.mine.UserManager
import com.obsabex.global.order.holder.OrderStatus
import com.obsabex.global.push.UriRouter
import com.obsabex.global.util.DateUtil
import com.obsabex.network.NetConfig
import com.obsabex.network.base.Empty
import com.obsabex.network.exception.CommandException
import kotlinx.android.synthetic.main.activity_order_edit.*
import retrofit2.Call
import retrofit2.Response

class OrderEditActivity : BaseActivity(),
    View.OnClickListener {
    /**
     * Zero means no new address was picked; submitEdit then leaves it out of the request.
     */
    private var addressId: Long = 0
    /**
     * The only running timer; startCountdown cancels the old one before making another, and
     * onDestroy cancels it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Fixed for this instance, so onActivityResult can match the address-list result to the launch
     * in onClick.
     */
    private val requestCode: Int = nextRequestCode()
    private var orderNo = ""
    // Time after payment during which the address can still be edited, in ms
    private val editTimeLimit = 30 * 60 * 1000
    private fun initViews() {
        adjustTitle(navigation, navigation_rl)
        navigation_title.text = "修改地址"
        navigation_iv_left.setOnClickListener(this)
        order_ly_addr.setOnClickListener(this)
        order_tv_cancel.setOnClickListener(this)
        order_tv_edit.setOnClickListener(this)
    }

    /**
     * A null response, body or order leaves the address fields as the layout defines them.
     */
    private fun loadOrder() {
        OrderApi2.create().getOrderDetail(Pair("orderNo", orderNo)).enqueue(
            object : CommonCallback<OrderResp>(this) {
                override fun handleResponse(call: Call<OrderResp>?,
                                            response: Response<OrderResp>?) {
                    if (response != null) {
                        val resp = response.body()
                        if (resp != null) {
                            val order = resp.order
                            if (order != null) {
                                showOrderInfo(order)
                            }
                        }
                    }
                }
            })
    }

    /**
     * With addressId still 0 the request holds only orderNo.
     */
    private fun submitEdit() {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["orderNo"] = orderNo
        if (addressId > 0) {
            params["addressId"] = addressId
        }
        OrderApi2.create().updateConsigneeAddress(params).enqueue(
            object : CommonCallback<Empty?>(this@OrderEditActivity) {
                override fun handleResponse(call: Call<Empty?>?, response: Response<Empty?>?) {
                    if (response != null && response.body() != null) {
                        ToastUtils.showText(AppGlobals.appContext, "修改成功")
                        finish()
                    }
                }

                // Shows the server's message in a dialog, or a fixed fallback text when it has
                // none.
                override fun showCommandError(t: CommandException) {
                    val dialog = WGDialog(this@OrderEditActivity)
                    dialog.setMessage(
                        if (t.errorMsg == null) "服务端错误" else t.errorMsg)
                    dialog.setRightText("确定")
                    dialog.show()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other request codes, non-OK codes or no data are ignored; a missing extra
        // becomes 0.
        if (resultCode == RESULT_OK && requestCode == this.requestCode && data != null) {
            applyAddress(data.getLongExtra(UriRouter.addressIdKey, 0L))
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.navigation_iv_left || view?.id == R.id.order_tv_cancel) {
            finish()
        } else if (view?.id == R.id.order_ly_addr) {
            AddressListActivity.launch(this, requestCode)
        } else if (view?.id == R.id.order_tv_edit) {
            submitEdit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_edit)
        orderNo = intent.getStringExtra(UriRouter.orderNoKey)?:""
        initViews()
        loadOrder()
    }

    /**
     * Cancelling stops onTick and onFinish from updating views after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    private fun showOrderInfo(orderInfo: OrderInfo) {
        order_tv_name.text = "收货人：" + orderInfo.consigneeName + "  " + orderInfo.consigneeTele
        order_tv_addr.text = "收货地址：" + orderInfo.consigneeProvince + " " + orderInfo.consigneeCity + " " + orderInfo.consigneeArea + " " + orderInfo.consigneeAddress
        // Only SHIP orders show the tip and the countdown; for other statuses the button keeps its
        // layout state.
        if (orderInfo.orderStatus == OrderStatus.SHIP.status) {
            order_tv_tips.visibility = View.VISIBLE
            startCountdown(orderInfo.payTime)
        }
    }

    /**
     * The id is matched against the cached address list; if none matches, the display and
     * addressId stay unchanged.
     */
    private fun applyAddress(addressId: Long?) {
        var address: AddressInfo? = null
        val addresses = UserManager.addresses
        for (info in addresses) {
            if (info.addressId == addressId) {
                address = info
                break
            }
        }
        if (address != null) {
            order_tv_name.text = "收货人：" + address.name + "  " + address.mobile
            order_tv_addr.text = "收货地址：" + address.province + " " + address.city + " " + address.area + " " + address.address
            this.addressId = addressId ?: 0L
        }
    }

    private fun startCountdown(payTime: Long) {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        // Uses server time, not device time, to measure how long ago the order was paid.
        val passedTime = NetConfig.serverTime - payTime
        // Example: paid 40 minutes ago gives 2,400,000 ≥ 1,800,000, so the button is greyed and
        // disabled at once.
        if (passedTime >= editTimeLimit) {
            order_tv_tips.text = "请在 00:00 内完成修改！"
            order_tv_edit.setBackgroundResource(R.drawable.shape_bg_btn_solid_gray)
            order_tv_edit.isEnabled = false
        } else {
            order_tv_edit.setBackgroundResource(R.drawable.shape_bg_main_selector)
            order_tv_edit.isEnabled = true
            // Example: paid 10 minutes ago gives 600,000 elapsed, so the timer runs 1,200,000 ms
            // and updates the tip once a second.
            countDownTimer = object : CountDownTimer(
                (editTimeLimit - passedTime).toLong(),
                1000
            ) {
                // Locks the button the same way as an already expired window.
                override fun onFinish() {
                    order_tv_tips.text = "请在 00:00 内完成修改！"
                    order_tv_edit.setBackgroundResource(R.drawable.shape_bg_btn_solid_gray)
                    order_tv_edit.isEnabled = false
                }

                override fun onTick(millisUntilFinished: Long) {
                    order_tv_tips.text = "请在 " + DateUtil.formatTime(millisUntilFinished,
                        DateUtil.minuteSecondFormat) + " 内完成修改！"
                }
            }
            (countDownTimer as CountDownTimer).start()
        }
    }

    companion object {
        /**
         * Starts without a request code, so no result comes back to the caller.
         */
        fun start2(activity: Activity,
                                 orderNo: String) {
            val intent = Intent(activity, OrderEditActivity::class.java)
            intent.putExtra(UriRouter.orderNoKey, orderNo)
            activity.startActivity(intent)
        }
    }
}
