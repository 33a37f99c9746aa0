/*
 * Splash screen that loads its image, plays an entry animation, logs in with the stored token and
 * fetches the remote config and the VIP group id. It also posts a home message for 3000 ms later.
 * If the config arrives with a non-empty splash list, the home message is removed and a start
 * message fires 1800 ms after the config finishes, which opens StartActivity. Otherwise
 * showNextScreen runs, which can show a blocking announcement, open the guide on first launch, or
 * open HomeActivity after logging out an account that has no mobile. Pending messages are cleared
 * on destroy, and the back key is ignored.
 */
package com.obsabex.global.home

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.ApiService
import com.obsabex.global.AppPrefs
import com.obsabex.global.CommonCallback
import com.obsabex.global.R
import com.obsabex.global.ScreenUtil
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.dpToPx
import com.obsabex.global.http.entity.resp.ConfigResp
import com.obsabex.global.http.entity.resp.VipGroupIdResp
import com.obsabex.global.mine.UserManager
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.Response

/**
 * 启动Activity
 */
class LaunchActivity : BaseActivity() {

    /**
     * The ids come from BaseActivity's counters, so the two messages and the request code are
     * distinct values.
     */
    private val homeMsgWhat = BaseActivity.nextMessageId()
    private val startMsgWhat = BaseActivity.nextMessageId()
    private val requestCode = BaseActivity.nextRequestCode()

    companion object {
        /**
         * 若有参数则按uri格式传进来
         */
        fun start(activity: Activity, uri: Uri?) {
            val intent = Intent(activity, LaunchActivity::class.java)
            // The optional Uri is stored as intent data and later forwarded to HomeActivity or
            // StartActivity.
            uri?.let { intent.data = uri }
            activity.startActivity(intent)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                homeMsgWhat -> showNextScreen()
                startMsgWhat -> openStartScreen()
            }
        }
    }

    private fun showNextScreen() {
        // splashShown is set from the config's maintainStatus; when it is true, a dialog that
        // cannot be cancelled shows AppGlobals.userToken, which holds the config announcement.
        // Confirming clears all activities, and no screen is opened.
        if (AppGlobals.splashShown) {
            val dialog = WGDialog(this).apply {
                setTitle("公告")
                setMessage(AppGlobals.userToken ?: "")
                setRightText("确定")
                setCancelable(false)
                setButtonListener(WGDialog.Item.RIGHT, object : OnActionClickListener {
                    override fun onActionClick(which: Int, value: Boolean) {
                        AppGlobals.clearActivities()
                    }
                })
            }
            dialog.show()
            return
        }
        // The first-launch check comes before the login check, so a first run goes to the guide
        // whatever the account state is.
        if (openGuideIfNeeded()) {
            return
        }
        // A logged-in account without a mobile is logged out first. Home opens from every
        // callback, an already running logout included, so launch never stays stuck.
        if (UserManager.isLoggedIn() && !UserManager.hasMobile()) {
            UserManager.logout(object : UserManager.LoginCallback {
                override fun onSuccess(message: String) {
                    HomeActivity.start(this@LaunchActivity, intent.data)
                    finish()
                }

                override fun onAlreadyInProgress() {
                    HomeActivity.start(this@LaunchActivity, intent.data)
                    finish()
                }

                override fun onFailure(error: String, message: String) {
                    HomeActivity.start(this@LaunchActivity, intent.data)
                    finish()
                }

            })
        } else {
            HomeActivity.start(this, intent.data)
            finish()
        }
    }

    private fun loadConfig() {
        ApiService.service.initConfig(Pair("phoneType", ScreenUtil.displayHelper.getPhoneType(this)))
                .enqueue(object : CommonCallback<ConfigResp>(this) {
                    override fun handleResponse(call: Call<ConfigResp>?, response: Response<ConfigResp>?) {
                        response?.body()?.baseInfo?.let {
                            // expireDate is converted from seconds to milliseconds, so 3600
                            // becomes 3,600,000.
                            AppGlobals.sessionTimeout = it.expireDate * 1000L
                            AppGlobals.appCode = it.signKey
                            AppGlobals.imageBaseUrl = it.flagPrefix
                            // cdnHost is a comma-separated list, so "a,b" becomes ["a","b"]; an
                            // empty value is skipped so it is not stored as a single empty entry.
                            if (it.cdnHost.isNotEmpty()) {
                                AppGlobals.setUnusedStrings(it.cdnHost.split(","))
                            }
                            AppGlobals.splashShown = it.maintainStatus
                            AppGlobals.userToken = it.announcement
                            AppGlobals.reserveIds(it.whitelist)
                            AppGlobals.splashes = it.bootScreenList
                            // A null wxpayswitch counts as false.
                            AppGlobals.verified = it.wxpayswitch ?: false
                        }
                    }

                    // If the config returns after the 3000 ms home message has fired, the activity
                    // is already finished and onDestroy has cleared the handler, so the start
                    // message never runs.
                    override fun onFinish() {
                        super.onFinish()
                        val splashes = AppGlobals.splashes
                        if (splashes != null && !splashes.isEmpty()) {
                            handler.removeMessages(homeMsgWhat)
                            handler.sendEmptyMessageDelayed(startMsgWhat, 1800)
                        }
                    }
                })

        ApiService.service.getVipGroupId(Empty).enqueue(object : CommonCallback<VipGroupIdResp>(this) {
            override fun handleResponse(call: Call<VipGroupIdResp>?, response: Response<VipGroupIdResp>?) {
                response?.body()?.let {
                    // A missing vipGroupId is stored as 0.
                    AppGlobals.savedUpdateTime = it.vipGroupId ?: 0L
                }
            }
        })

    }

    private fun openGuideIfNeeded(): Boolean {
        // A missing first-launch flag counts as true, so a fresh install opens the guide.
        if (AppPrefs.PrefsHelper.getBoolean(AppPrefs.PrefsHelper.getFirstLaunchKey(), true)) {
            //first launch
            GuideActivity.start(this)
            finish()
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When an existing instance is brought to the front, this launch closes before any layout,
        // login or network work is done.
        if (intent.flags.and(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            //曾启动过，直接关闭即可
            finish()
            return
        }
        setContentView(R.layout.activity_launch)
        GlideLoader.loadResourceImage(this, R.drawable.image_start_screen, findViewById<ImageView>(R.id.launch_iv))
        playCloudAnimation()

        // Token login, the config request and the home timer all start together, and the config
        // response decides whether the timer is replaced.
        UserManager.loginWithToken()
        loadConfig()
        handler.sendEmptyMessageDelayed(homeMsgWhat, 3000)
    }

    private fun playCloudAnimation() {
        val screenWidth = ScreenUtil.displayHelper.getScreenWidth(this)
        val logoPx = dpToPx(100)
        val cloudPx = dpToPx(150)
        val translate1 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.launch_iv_cloud_1), "translationX", -cloudPx.toFloat(), 0f)
        // The second cloud slides in from the right edge of the screen, and the third starts two
        // logo widths (200dp) to the left.
        val translate2 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.launch_iv_cloud_2), "translationX", screenWidth.toFloat(), findViewById<ImageView>(R.id.launch_iv_cloud_2).left.toFloat())
        val translate3 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.launch_iv_cloud_3), "translationX", -(logoPx + logoPx).toFloat(), 0f)
        val alpha1 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.launch_iv_cloud_1), "alpha", 0.4f, 1f)
        val alpha2 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.launch_iv_cloud_2), "alpha", 0.4f, 1f)
        val alpha3 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.launch_iv_cloud_3), "alpha", 0.4f, 1f)
        // The logo rises from 100dp to 50dp below its layout position while it fades in.
        val translateLogo = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.launch_iv_logo), "translationY", logoPx.toFloat(), logoPx.toFloat() / 2)
        val alphaLogo = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.launch_iv_logo), "alpha", 0f, 1f)
        AnimatorSet().run {
            interpolator = DecelerateInterpolator()
            playTogether(translate1, alpha1, translate2, alpha2, translate3, alpha3, translateLogo, alphaLogo)
            // The animation runs from 200 ms to 1600 ms after start, so it ends before the 1800 ms
            // and 3000 ms timers.
            duration = 1400
            startDelay = 200
            start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK for this activity's own request code runs the navigation decision again.
        if (resultCode == RESULT_OK && requestCode == this@LaunchActivity.requestCode) {
            showNextScreen()
        }
    }

    private fun openStartScreen() {
        // The start screen path also opens the guide first when this is the first launch.
        if (openGuideIfNeeded()) {
            return
        }
        StartActivity.start(this, intent.data)
        finish()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing every message stops a delayed navigation from firing after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onBackPressed() {
        // 屏蔽返回键
    }
}
