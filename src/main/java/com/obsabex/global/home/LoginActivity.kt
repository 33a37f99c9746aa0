/*
 * Runs the login screen, where the user either asks WeChat for authorization or opens phone login.
 * A WeChat code comes back as an intent extra, read in onCreate or onNewIntent, and
 * handleWechatCode exchanges it through UserManager.loginWithCode. On success, proceedAfterLogin
 * checks in order whether a mobile number must be bound and whether an inviter must be entered,
 * then leaves the screen. The fromPush flag picks the exit: when false it opens HomeActivity and
 * finishes; when true it closes the phone and login activities by class. The loading flag gates
 * the buttons and switches the progress bar.
 */
package com.obsabex.global.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.obsabex.common.base.WGBaseActivity
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.LogUtil
import com.obsabex.global.R
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.mine.UserManager
import com.obsabex.global.push.UriRouter
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.umeng.analytics.MobclickAgent

class LoginActivity : BaseActivity(), View.OnClickListener {
    /**
     * True only after sendReq reported the WeChat request as sent. While set, the WeChat and phone
     * buttons do nothing.
     */
    private var loading = false
    private var pendingLogin = false
    /**
     * Read once in onCreate. onNewIntent does not read it again, so a later intent's flag has no
     * effect on this instance.
     */
    private var fromPush = false

    private var tag = "LoginActivity"
    /**
     * Used only by handler's message check and by removeMessages in onDestroy.
     */
    private val loginWhat = nextMessageId()
    /**
     * Passed to InviteActivity.start and matched in onActivityResult to pick out the invite
     * screen's result.
     */
    private val requestCode = nextRequestCode()
    private var wechatCode = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        fromPush = intent.getBooleanExtra(UriRouter.queryFlagKey, false)
        AppGlobals.privacyAccepted = fromPush
        initViews()
        // Handles a code that arrives with the launching intent itself, as startWithCode sends it.
        handleWechatCode()
        if (!fromPush) {
            WGBaseActivity.addToStack(LoginActivity::class.java)
        }

    }

    /**
     * Back behaves exactly like the close button.
     */
    override fun onBackPressed() {
        exitToHome()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // handleWechatCode reads this.intent. Without setIntent it would still see the old extras
        // and miss the new code.
        setIntent(intent) // 注意这里必须重新设置一下intent
        handleWechatCode()
    }

    override fun onRestart() {
        super.onRestart()

        // Returning without a code, for example after leaving WeChat, restores the WeChat label so
        // the user can try again.
        setLoading(false)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops queued loginWhat messages so handler does not run after the activity is gone.
        handler.removeMessages(loginWhat)
    }

    /**
     * Only RESULT_OK from the invite screen is handled. Any other result leaves the user on this
     * screen.
     */
    override fun onActivityResult(request: Int, result: Int, data: Intent?) {
        if (result == Activity.RESULT_OK) {
            if (request == requestCode) {
                // 邀请码页面结束后的回调
                if (data != null && data.getBooleanExtra(InviteActivity.getSkipKey(), false)) {
                    if (!fromPush) {
                        HomeActivity.start(this, intent.data)
                        finish()
                    } else {
                        clearLoginStack()
                    }
                    return
                }

                // Without the skip flag, the checks run again. Once UserManager.hasInviter() is
                // true, this call reaches the exit branch.
                proceedAfterLogin()
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when {
            v?.id == R.id.login_iv_close -> {
                exitToHome()
            }

            v?.id == R.id.login_ll_wechat -> {
                if (!loading) {
                    startWechatAuth()
                }
            }

            v?.id == R.id.login_tv_phone -> {
                if (!loading) {
                    LoginPhoneActivity.start(this, fromPush = fromPush)
                }
            }

            v?.id == R.id.login_ly_agreement -> {
                H5Activity.openH5(this, H5Activity.agreementUrl)
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == loginWhat) {
                pendingLogin = false
            }
        }
    }

    /**
     * With fromPush false, it opens the home tab and finishes. With fromPush true, it closes both
     * login activities instead.
     */
    private fun exitToHome() {
        if (!fromPush) {
            HomeActivity.startWithTab(this, UriRouter.homePage)
            finish()
        } else {
            clearLoginStack()
        }
    }

    private fun clearLoginStack() {
        WGBaseActivity.finishByClass(LoginPhoneActivity::class.java)
        WGBaseActivity.finishByClass(LoginActivity::class.java)
    }

    /**
     * Each early return hands the user to another screen. The invite screen reports back through
     * onActivityResult with requestCode, which calls this method again.
     */
    private fun proceedAfterLogin() {
        if (!UserManager.hasMobile()) { // 检查要不要绑定手机号
            // 统计
            MobclickAgent.onEvent(AppGlobals.appContext, "wg_register_wechat")

            LoginPhoneActivity.start(this, 2)
            return
        }

        if (!UserManager.hasInviter()) { // 检查要不要给邀请码
            InviteActivity.start(this, requestCode)
            return
        }

        if (!fromPush) {
            HomeActivity.start(this, intent.data)
            finish()
        } else {
            clearLoginStack()
        }
    }

    private fun handleWechatCode() {
        // Runs for every incoming intent, with or without a code, so the progress bar is cleared
        // either way.
        setLoading(false)
        wechatCode = intent?.getStringExtra(UriRouter.wechatKey) ?: ""
        if (wechatCode.isNotEmpty()) {
            // Removing the extra means a later call on the same intent does not submit the same
            // code twice.
            intent.removeExtra(UriRouter.wechatKey)

            UserManager.loginWithCode(wechatCode, object : UserManager.LoginCallback {
                // UserManager is already running a login, so this call only logs.
                override fun onAlreadyInProgress() {
                    LogUtil.logDebug(tag, "wechar login skip")
                }

                override fun onFailure(error: String, msg: String) {
                    LogUtil.logDebug(tag, "wechar login error, code:$error, $msg")
                    ToastUtils.showText(this@LoginActivity, "登录失败: $msg")
                }

                override fun onSuccess(msg: String) {
                    LogUtil.logDebug(tag, "wechar login suuccess:$msg")
                    ToastUtils.showText(this@LoginActivity, "登录成功")
                    // Navigation starts only after a successful exchange. A failure shows a toast
                    // and leaves the user here.
                    proceedAfterLogin()
                }
            })
        }
    }

    private fun initViews() {
        adjustTitle(null, findViewById<FrameLayout>(R.id.login_fl))

        findViewById<ImageView>(R.id.login_iv_close).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.login_ll_wechat).setOnClickListener(this)
        findViewById<TextView>(R.id.login_tv_phone).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.login_ly_agreement).setOnClickListener(this)
    }

    private fun startWechatAuth() {
        if (AppGlobals.wxApi.isWXAppInstalled) { // 微信已经安装
            val req = SendAuth.Req()
            // scope and state are fixed values sent with every authorization request.
            req.scope = "snsapi_userinfo"
            req.state = "diandi_wx_login"
            // Loading only while WeChat was really asked; onRestart and handleWechatCode clear it.
            setLoading(AppGlobals.wxApi.sendReq(req))
        } else { // 微信没有安装
            ToastUtils.showText(this, "您还未安装微信客户端")
        }
    }

    /**
     * Exactly one of the WeChat label and the progress bar is visible at any time.
     */
    private fun setLoading(loading: Boolean) {
        this.loading = loading
        if (this.loading) {
            findViewById<TextView>(R.id.login_tv_wechat).visibility = View.GONE
            findViewById<ProgressBar>(R.id.login_progressbar).visibility = View.VISIBLE
        } else {
            findViewById<ProgressBar>(R.id.login_progressbar).visibility = View.GONE
            findViewById<TextView>(R.id.login_tv_wechat).visibility = View.VISIBLE
        }
    }

    companion object {
        fun startWithUri(activity: Activity, uri: Uri? = null, fromPush: Boolean = false) {
            val intent = Intent(activity, LoginActivity::class.java)
            // With CLEAR_TOP, any activities above an existing LoginActivity in the task are
            // removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(UriRouter.queryFlagKey, fromPush)
            if (uri != null) {
                // This uri is later passed to HomeActivity.start through intent.data.
                intent.data = uri
            }
            activity.startActivity(intent)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        fun startWithCode(activity: Activity, code: String, fromPush: Boolean) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The code travels as the wechatKey extra, which handleWechatCode consumes.
            intent.putExtra(UriRouter.wechatKey, code)
            intent.putExtra(UriRouter.queryFlagKey, fromPush)
            activity.startActivity(intent)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
