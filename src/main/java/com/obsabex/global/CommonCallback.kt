/*
 * Base Retrofit callback that turns a request's outcome into either a subclass's handleResponse
 * call or standard user feedback, and runs onFinish afterwards. Both entry points first drop the
 * result when the context is a BaseActivity already marked destroyed. Failures are sorted by
 * exception type, and CommandException further by error code, into a re-login redirect, a kick-out
 * dialog, a timed waiting message or a toast. Subclasses implement handleResponse and may override
 * onFinish and showCommandError.
 */
package com.obsabex.global

import android.app.Activity
import android.content.Context
import com.obsabex.common.base.WGBaseActivity
import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.home.InviteActivity
import com.obsabex.global.home.LoginActivity
import com.obsabex.global.mine.UserManager
import com.obsabex.network.exception.CommandException
import com.obsabex.network.exception.ModelConvertException
import com.obsabex.network.exception.WGUnknownException
import com.umeng.analytics.MobclickAgent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 处理通用的请求回调。
 */
abstract class CommonCallback<T>(private val context: Context?) : Callback<T> {

    /**
     * A CommandException with this code shows a timed waiting message, but only when the context
     * is a BaseActivity. Otherwise it falls through to showCommandError.
     */
    private val busyErrorCode = "CE-014"

    /**
     * Uses the application context, so the toast does not hold the activity. With a null context
     * nothing is shown.
     */
    private fun showToast(msg: String) {
        context?.let {
            ToastUtils.showText(it.applicationContext, msg)
        }

    }

    //redirect to LoginActivity
    private fun redirectToLogin() {
        // A non-Activity context falls back to the current top activity. If that is also null, no
        // navigation happens.
        if (context is Activity) {
            LoginActivity.startWithUri(context)
        } else {
            WGBaseActivity.topActivity?.let {
                LoginActivity.startWithUri(it)
            }
        }
    }

    /**
     * With a null context neither handleResponse nor onFinish runs. On the normal path
     * handleResponse always completes before onFinish.
     */
    final override fun onResponse(call: Call<T>?, response: Response<T>?) {
        context?.let {
            if (it is BaseActivity && it.isMarkedDestroyed)
                return
            handleResponse(call, response)
            onFinish()
        }
    }

    final override fun onFailure(call: Call<T>?, t: Throwable?) {
        // Returning here also skips onFinish, so subclasses get no completion call for results
        // delivered after destruction.
        if (context is BaseActivity && context.isMarkedDestroyed) {
            return
        }
        if (t is CommandException) {
            if (t.errorCode == UserManager.expiredCode) {
                showToast("身份验证失败，请重新登录")
                redirectToLogin()
            } else if (t.errorCode == UserManager.kickedOutCode && context is BaseActivity) {
                val dialog = WGDialog(context)
                dialog.setMessage(t.errorMsg)
                dialog.setLeftText("取消")
                dialog.setRightText("确认")
                dialog.setButtonListener(WGDialog.Item.RIGHT, object : OnActionClickListener {
                    override fun onActionClick(id: Int, forced: Boolean) {
                        InviteActivity.start(dialog.getContext() as BaseActivity, 0, true)
                    }
                })
                dialog.show()
            } else if (t.errorCode == busyErrorCode && context is BaseActivity) {
                // A null errorMsg falls back to a built-in busy text.
                context.showWaiting(t.errorMsg ?: "系统繁忙，请稍后再试", 2000)
            } else {
                showCommandError(t)
            }
        } else if (t is ModelConvertException) {
            showToast("数据解析异常")
        } else if (t is WGUnknownException) {
            MobclickAgent.reportError(AppGlobals.appContext, t)
            showToast("未知错误")
        } else {//其它非Commander异常的一律弹吐司
            LogUtil.logError("CommonCallback", t.toString())
            MobclickAgent.reportError(AppGlobals.appContext, t)

            // A null context reports the error but shows nothing. Otherwise the toast text depends
            // on whether the network is connected.
            if (context != null)
                if (NetworkUtils.isNetworkConnected(context))
                    showToast("未知错误")
                else
                    showToast("无网络连接，请检查网络")
        }
        // Every failure path that gets past the destroyed-activity check ends here.
        onFinish()
    }

    open fun onFinish() {

    }

    /**
     * A null or empty server message is replaced with a generic server-error text.
     */
    open fun showCommandError(t: CommandException) {
        if (t.errorMsg.isNullOrEmpty())
            showToast("服务端错误")
        else
            showToast(t.errorMsg.orEmpty())
    }

    /**
     * Called only when the context is non-null and not a destroyed BaseActivity.
     */
    abstract fun handleResponse(call: Call<T>?, response: Response<T>?)

}
