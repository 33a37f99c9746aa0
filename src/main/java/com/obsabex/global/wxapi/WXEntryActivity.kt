/*
 * Receives WeChat SDK callbacks for login and share requests. Both onCreate and onNewIntent hand
 * the incoming intent to the shared AppGlobals.wxApi, which calls back onResp. onResp turns the
 * result into a login hand-off or a toast and then closes the activity.
 */
package com.obsabex.global.wxapi

import android.content.Intent
import android.os.Bundle
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.LogUtil
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.home.LoginActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : BaseActivity(), IWXAPIEventHandler {

    private val tag = "WXEntryActivity"

    /**
     * Compared against resp.type to tell login responses from share responses.
     */
    private val authType = 1
    private val shareType = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppGlobals.wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so that later getIntent() calls see it, since a reused instance
        // receives it here instead of in onCreate.
        setIntent(intent)
        AppGlobals.wxApi.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp) {
        LogUtil.logDebug(tag, "${resp.errStr}, 返回码:${resp.errCode}")
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                when (resp.type) {
                    authType -> {
                        // The cast only holds for login responses. The returned code goes to login
                        // together with the flag login stored in privacyAccepted.
                        LoginActivity.startWithCode(this, (resp as SendAuth.Resp).code, AppGlobals.privacyAccepted)
                    }
                    shareType -> {
                        ToastUtils.showText(this, "分享成功")
                    }
                }
            }
            // Denied and cancelled results share one branch; other error codes and unknown types
            // fall through with no toast.
            BaseResp.ErrCode.ERR_AUTH_DENIED,
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                when (resp.type) {
                    shareType -> {
                        ToastUtils.showText(this, "分享失败")
                    }
                    authType -> {
                       ToastUtils.showText(this, "登录失败")
                    }
                }
            }
        }
        // Runs for every response, so the activity does not stay on screen after a callback.
        finish()
    }

    override fun onReq(req: BaseReq) {

    }
}
