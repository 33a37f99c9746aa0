/*
 * Runs the app's payment paths: balance payment through a password dialog and a backend confirm,
 * WeChat payment and recharge requests, and a blocking Alipay call whose result map is checked by
 * isPaySuccess. The companion fields payInfo and rechargeResp hold the most recent payment or
 * recharge and stay set after each call returns. They are shared by every caller. Permission
 * handling is split in two: checkAndRequestPermissions starts the system request, and
 * onPermissionsResult judges the grants that the activity receives back.
 */
package com.obsabex.global.pay

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alipay.sdk.app.PayTask
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.LogUtil
import com.obsabex.global.OrderApi2
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.PayInfo
import com.obsabex.global.http.entity.resp.RechargeResp
import com.obsabex.global.mine.PasswordCodeActivity
import com.obsabex.global.order.PayResultActivity
import com.obsabex.global.order.widget.PasswdDialog
import com.obsabex.network.base.Empty
import com.obsabex.network.exception.CommandException
import com.tencent.mm.opensdk.modelpay.PayReq
import retrofit2.Call
import retrofit2.Response

class PayHelper {
    companion object {
        var payInfo: PayInfo? = null
        var rechargeResp: RechargeResp? = null

        /**
         * This returns true only when both permissions are already granted. Otherwise it requests
         * both together and returns false, and the outcome comes back through the activity's
         * permission callback under requestCode.
         */
        fun checkAndRequestPermissions(activity: Activity, requestCode: Int): Boolean {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return true
            }
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                requestCode
            )
            return false
        }

        fun onPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
            // An empty grantResults array, as Android delivers when the request is interrupted,
            // counts as a denial and triggers the same toast.
            if (grantResults.isEmpty()) {
                ToastUtils.showText(
                    activity,
                    "无法获取支付宝 SDK 所需的权限, 请到系统设置开启"
                )
                return false
            }
            // A single denial fails the whole check; for example, [GRANTED, DENIED] returns false.
            for (g in grantResults) {
                if (g == PackageManager.PERMISSION_DENIED) {
                    ToastUtils.showText(
                        activity,
                        "无法获取支付宝 SDK 所需的权限, 请到系统设置开启"
                    )
                    return false
                }
            }
            return true
        }


        /**
         * This reads the companion payInfo, not a parameter, so it sends nothing while payInfo is
         * null. A missing main order number is sent as an empty string.
         */
        private fun requestBalancePay(activity: BaseActivity, payPwd: String, payResultFinish: Boolean, payType: Int) {
            payInfo?.let {
                val dataBody = mutableMapOf<String , Any>()
                val orderNo = it.mainOrder?.orderNo ?: ""
                dataBody["orderNo"] = orderNo
                dataBody["payPassWord"] = payPwd
                dataBody["payType"] = payType
                OrderApi2.create().prechargeConfirm(dataBody).enqueue(object : CommonCallback<Empty>(activity) {
                    override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                        // Only a response with a non-null body counts as success; a null response
                        // or an empty body opens the failure result page.
                        if (response != null && response.body() != null) {
                            PayResultActivity.start(activity, it, true)
                        } else {
                            PayResultActivity.start(activity, it, false)
                        }
                        if (payResultFinish) {
                            activity.finish()
                        }
                    }

                    // Command errors get the base handling first, then the failure result page,
                    // and the activity is finished when payResultFinish is set.
                    override fun showCommandError(t: CommandException) {
                        super.showCommandError(t)
                        PayResultActivity.start(activity, it, false)
                        if (payResultFinish) {
                            activity.finish()
                        }
                    }
                })
            }
        }

        fun payWithBalance(activity: BaseActivity, payInfo: PayInfo, payResultFinish: Boolean = false) {
            this.payInfo = payInfo
            // A non-empty password goes to requestBalancePay. An empty one opens
            // PasswordCodeActivity when inputPay is true, and otherwise opens the failure result
            // page.
            PasswdDialog(activity, payInfo.hasPayPwd, { payPwd, inputPay ->
                if (payPwd.isNotEmpty()) {
                    requestBalancePay(activity, payPwd, payResultFinish, payInfo.payType)
                } else {
                    if (inputPay) {
                        PasswordCodeActivity.start(activity)
                    } else {
                        PayResultActivity.start(activity, payInfo, false)
                        if (payResultFinish) {
                            activity.finish()
                        }
                    }
                }
            }).show()
        }

        fun payByWeixin(activity: BaseActivity, pay: PayInfo) {
            // payInfo is replaced even when weixinBackVO is null, in which case no WeChat request
            // is sent.
            payInfo = pay
            val wxPayInfo = pay.weixinBackVO
            wxPayInfo?.let {
                sendWxPayRequest(it)
            }
        }

        fun rechargeByWeixin(activity: BaseActivity, recharge: RechargeResp) {
            // Both memberPrechargeVO and its weixinBackVO must be non-null before a request goes
            // out, but rechargeResp is stored regardless.
            rechargeResp = recharge
            val memberPrechargeVO = recharge.memberPrechargeVO
            memberPrechargeVO?.let {
                val weixinBackVO = it.weixinBackVO
                weixinBackVO?.let {
                    sendWxPayRequest(it)
                }
            }
        }

        /**
         * The server-supplied fields are copied into a WeChat PayReq unchanged, except that the
         * numeric timestamp is turned into a String.
         */
        private fun sendWxPayRequest(wxPayInfo: PayInfo.wxPayInfo) {
            val req = PayReq().apply {
                this.appId = wxPayInfo.appid
                this.partnerId = wxPayInfo.partnerid
                this.prepayId = wxPayInfo.prepayid
                this.nonceStr = wxPayInfo.noncestr
                this.timeStamp = wxPayInfo.timestamp.toString()
                this.packageValue = wxPayInfo.pack
                this.sign = wxPayInfo.sign
            }
            AppGlobals.wxApi.sendReq(req)
        }

        fun payByAlipay(activity: BaseActivity, orderInfo: String): Map<String, String> {
            val payTask = PayTask(activity)
            // payV2 blocks until the Alipay flow returns, so this method belongs off the main
            // thread; the raw result map is logged and returned.
            val result: Map<String, String> = payTask.payV2(orderInfo, true)
            LogUtil.logDebug("PayHelper", result.toString())
            return result
        }

        fun isPaySuccess(map: Map<String, String>): Boolean {
            val payResult = PayResult(map)
            // Success means resultStatus equals exactly "9000"; any other status returns false.
            return "9000" == payResult.resultStatus
        }

    }
}
