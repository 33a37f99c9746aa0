/*
 * Receives WeChat pay results and turns them into UI feedback, using payment state kept on
 * PayHelper. Only pay-type responses that carry a PayResp are acted on, and success and failure
 * follow the same steps with a true or false flag. A stored payInfo either refreshes the star zone
 * with a toast or opens PayResultActivity, and is then cleared; a leftover rechargeResp gets its
 * own toast and is cleared. Two seconds after any response, SettleActivity and this activity are
 * finished.
 */
package com.obsabex.global.wxapi

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.obsabex.common.base.WGBaseActivity
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.LogUtil
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.order.PayResultActivity
import com.obsabex.global.order.SettleActivity
import com.obsabex.global.pay.PayHelper
import com.obsabex.global.prod.StarZoneActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {

    private val tag = "WXEntryActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppGlobals.wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        AppGlobals.wxApi.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp) {
        LogUtil.logDebug(tag, "${resp.errStr}, 返回码:${resp.errCode}")
        // Other response types, or a pay type that is not a PayResp, go straight to the delayed
        // close.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX && resp is PayResp) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    val payInfo = PayHelper.payInfo
                    payInfo?.let {
                        if (it.fromStar) {
                            StarZoneActivity.setPendingRefresh(true)
                            ToastUtils.showText(this, "支付成功")
                            // Clearing rechargeResp here stops the check below from showing a
                            // second success toast.
                            PayHelper.rechargeResp = null
                        }else {
                            PayResultActivity.start(this, it,true)
                        }
                        PayHelper.payInfo = null
                    }
                    // Also reached when there is no payInfo, so a recharge-only payment still gets
                    // its toast; with a non-star payInfo, both the result screen and this toast
                    // appear.
                    if (PayHelper.rechargeResp != null) {
                        ToastUtils.showText(this, "支付成功")
                        PayHelper.rechargeResp = null
                    }
                }
                // Any other error code leaves payInfo and rechargeResp as they are.
                BaseResp.ErrCode.ERR_USER_CANCEL,
                BaseResp.ErrCode.ERR_COMM -> {
                    val payInfo = PayHelper.payInfo
                    payInfo?.let {
                        if (it.fromStar) {
                            StarZoneActivity.setPendingRefresh(false)
                            ToastUtils.showText(this, "支付失败")
                            PayHelper.rechargeResp = null
                        }else {
                            PayResultActivity.start(this, it,false)
                        }
                        PayHelper.payInfo = null
                    }
                    if (PayHelper.rechargeResp != null) {
                        ToastUtils.showText(this, "支付失败")
                        PayHelper.rechargeResp = null
                    }
                }
            }
        }

        // Handler() binds to the current thread's looper; after 2000 ms it finishes SettleActivity
        // through WGBaseActivity.finishByClass, then finishes this activity.
        Handler().postDelayed({
            WGBaseActivity.finishByClass(SettleActivity::class.java)
            this.finish()
        }, 2000)
    }

    override fun onReq(req: BaseReq) {
    }
}
