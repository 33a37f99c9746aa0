/*
 * Shows an activity description page in a WebView and runs the recharge payment flow. The recharge
 * button opens `RechargeDialog` with `postRecharge` as its callback. `postRecharge` posts the
 * account mobile, channel and amount to `payPrecharge` and routes the result by channel: channel 1
 * goes through a permission check and then `payByAlipay` on a worker thread, whose result returns
 * to the main thread through `payHandler`, while channel 2 goes straight to `rechargeByWeixin`.
 * The response is kept in `rechargeResp` so that a later permission grant can resume the payment.
 * JavaScript `alert()` calls from the page are shown in a `WGDialog`.
 */
package com.obsabex.global.vip

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.CommonCallback
import com.obsabex.global.R
import com.obsabex.global.RechargeDialog
import com.obsabex.global.ShopApi2
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.resp.RechargeResp
import com.obsabex.global.mine.UserManager
import com.obsabex.global.pay.PayHelper
import com.obsabex.global.widget.ScrollWebView
import retrofit2.Call
import retrofit2.Response

class RechargeActivity : BaseActivity(), View.OnClickListener {

    companion object Launcher {
        /**
         * This is shared by the companion and is copied into `url` on every `onCreate`.
         */
        private var welfareUrl = "https://activity.example/welfare"
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, RechargeActivity::class.java))
        }
    }

    /**
     * This tag lets `PayResultHandler` recognise the message that carries the `payByAlipay`
     * result.
     */
    private val messageWhat = nextMessageId()
    /**
     * This code is matched in `onRequestPermissionsResult` to pick out the answer to the request
     * made in `startPay`.
     */
    private val permissionRequestCode = nextRequestCode()
    /**
     * Holds the last server response so that `onRequestPermissionsResult` can call `startPay`
     * again once permissions are granted.
     */
    private var rechargeResp: RechargeResp? = null
    private var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        url = welfareUrl
        initViews()
    }

    private fun initViews() {
        adjustTitle(findViewById<LinearLayout>(R.id.navigation), findViewById(R.id.navigation_rl))
        val typeName = "活动说明"
        val title = findViewById<TextView>(R.id.navigation_title)
        title.text = typeName
        val ivHome = findViewById<ImageView>(R.id.navigation_iv_left)
        ivHome.setOnClickListener(this)

        findViewById<TextView>(R.id.recharge_btn).setOnClickListener(this)

        val webView = findViewById<ScrollWebView>(R.id.h5_webview)
        // Setting this client routes page alerts through `onJsAlert` below instead of the
        // WebView's built-in dialog.
        webView.webChromeClient = AlertChromeClient()

        val webViewSettings = findViewById<ScrollWebView>(R.id.h5_webview).settings
        // Appends a marker to the default user agent, so the loaded page can tell it is running
        // inside the app.
        webViewSettings.userAgentString = webViewSettings.userAgentString + "_shopapp_global_"
        webViewSettings.javaScriptEnabled = true
        webViewSettings.javaScriptCanOpenWindowsAutomatically = true
        webViewSettings.domStorageEnabled = true
        webViewSettings.allowFileAccess = true
        webViewSettings.useWideViewPort = true
        webViewSettings.loadWithOverviewMode = true
        webViewSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        if (Build.VERSION.SDK_INT >= 21) {
            // The mixed content setting exists only from API 21; it blocks http resources on an
            // https page.
            webViewSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        // Loading starts only after all the settings above are applied, so the first request
        // already uses them.
        findViewById<ScrollWebView>(R.id.h5_webview).loadUrl(url)
    }

    override fun onClick(v: View?) {
        val id = v?.id ?: return
        when(id) {
            R.id.navigation_iv_left -> finish()
            R.id.recharge_btn -> {
                // `postRecharge` is passed as a function reference matching (channel, amount).
                val dialog = RechargeDialog(this, ::postRecharge)
                dialog.show()
            }
        }
    }

    private fun postRecharge(channel: Int, amount: String) {
        val mobile = UserManager.account.mobile
        // A null mobile is sent as an empty string, and the amount string travels as
        // "rechargeType".
        val map = mutableMapOf<String, Any>(
            "mobile" to (mobile?.let { it } ?: ""),
            "payType" to channel,
            "rechargeType" to amount
        )

        ShopApi2.provide().payPrecharge(map).enqueue(object : CommonCallback<RechargeResp>(this) {
            override fun handleResponse(call: Call<RechargeResp>?, response: Response<RechargeResp>?) {
                // A missing response or body shows the failure toast and stops; the next line only
                // narrows the type.
                if (response?.body() == null) {
                    ToastUtils.showText(this@RechargeActivity, "支付信息获取失败")
                    return
                }
                val resp = response.body() ?: return
                // Channel values other than 1 and 2 get the response but start no payment and show
                // no message.
                when(channel) {
                    1 -> startPay(resp)
                    2 -> storeAndPay(resp)
                }
            }
        })
    }

    private fun storeAndPay(resp: RechargeResp) {
        rechargeResp = resp
        PayHelper.rechargeByWeixin(this, resp)
    }

    private fun startPay(resp: RechargeResp) {
        rechargeResp = resp
        // When this returns false, nothing runs here; payment resumes only through
        // `onRequestPermissionsResult`, using the `rechargeResp` saved above.
        val has = PayHelper.checkAndRequestPermissions(this, permissionRequestCode)
        if (has) {
            object : Thread() {
                override fun run() {
                    val aliPayResults =
                        PayHelper.payByAlipay(this@RechargeActivity, resp.memberPrechargeVO?.payString ?: "")
                    val message = Message()
                    message.what = messageWhat
                    message.obj = aliPayResults
                    payHandler.sendMessage(message)
                }
            }.start()
        }
    }

    /**
     * The handler is created during construction on the main thread, so the no-argument `Handler`
     * binds to the main looper and its toasts run on the UI thread.
     */
    private val payHandler = PayResultHandler()

    @SuppressLint("HandlerLeak")
    private inner class PayResultHandler : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == messageWhat) {
                // The cast assumes the worker thread posted the map returned by `payByAlipay`;
                // `isPaySuccess` decides which toast is shown.
                val rawResult = msg.obj as Map<String, String>
                if (PayHelper.isPaySuccess(rawResult)) {
                    ToastUtils.showText(this@RechargeActivity, "支付成功")
                } else {
                    ToastUtils.showText(this@RechargeActivity, "支付失败")
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == permissionRequestCode) {
            val all = PayHelper.onPermissionsResult(this, requestCode, permissions, grantResults)
            // Only when every permission is granted is `startPay` retried with the stored
            // response; a denial ends the flow with no message.
            if (all) rechargeResp?.let { startPay(it) }
        }
    }

    private inner class AlertChromeClient : WebChromeClient() {

        override fun onJsAlert(
            view: WebView?, url: String?, message: String?,
            result: JsResult?
        ): Boolean {
            val dialog = WGDialog(this@RechargeActivity)
            dialog.setMessage(message)
            dialog.setRightText("确定")
            dialog.setButtonListener(WGDialog.Item.RIGHT, ConfirmListener(message, result))
            dialog.setOnCancelListener(CancelListener(message, result))
            dialog.show()
            // Returning true tells the WebView that the app handles the alert; the page's script
            // stays blocked until `result` is confirmed or cancelled, which the two listeners
            // below do.
            return true//如果设置为false 是默认使用webView来弹出对话框,给我们的感觉webView就不像是一个浏览器了.
        }

        inner class ConfirmListener(m: String?, val result: JsResult?) : OnActionClickListener {
            override fun onActionClick(id: Int, cancelable: Boolean) {
                // Tapping the right button confirms the alert, which lets the page's script
                // continue.
                result?.confirm()
            }
        }

        inner class CancelListener(m: String?, val result: JsResult?) :
            DialogInterface.OnCancelListener {
            override fun onCancel(di: DialogInterface?) {
                // Dismissing the dialog by cancelling it releases the blocked script through
                // `cancel`, so the page is not left waiting.
                result?.cancel()
            }
        }
    }
}
