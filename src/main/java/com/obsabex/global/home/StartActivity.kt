/*
 * Splash screen that shows configured banners in a pager with dot indicators and a skip label that
 * counts down. onResume restarts a one-second Runnable, which posts messages to a Handler. The
 * handler updates the label and, at zero, calls navigateToHome. The skip label and a banner with a
 * jump URL also lead there. Navigation hands the intent's data URI to HomeActivity. A logged-in
 * user without a mobile number is logged out first, and this screen then finishes. Back presses
 * are ignored.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.obsabex.global.BannerPagerAdapter
import com.obsabex.global.dpToPx
import com.obsabex.global.R
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.app.StatsTracker
import com.obsabex.global.http.entity.bean.ConfigInfo
import com.obsabex.global.mine.UserManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.umeng.analytics.MobclickAgent

class StartActivity : BaseActivity(), View.OnClickListener {

    private var pagerAdapter: BannerPagerAdapter? = null
    /**
     * Tags countdown messages. handleMessage ignores any other what value.
     */
    private val messageWhat = BaseActivity.nextMessageId()
    private val skipDuration = 4
    /**
     * Remaining seconds. startCountdown resets it to skipDuration, and each tick decrements it.
     */
    private var skipSeconds = 0

    @SuppressLint("HandlerLeak")
    private val countdownHandler = object : Handler() {
        override fun handleMessage(message: Message) {
            if (message.what == messageWhat) {
                // Trace from 4: ticks give 3, 2, 1 with the number appended to the label. The
                // fourth tick gives 0, shows the bare label and navigates, about three seconds
                // after resume.
                if (skipSeconds > 0) {
                    findViewById<TextView>(R.id.start_tv_skip).text = "跳过${skipSeconds}"
                } else {
                    findViewById<TextView>(R.id.start_tv_skip).text = "跳过"
                    navigateToHome()
                }
            }
        }
    }

    private fun createIndicatorDot(): ImageView {
        // Each dot is 6dp square with 4dp on its left and right.
        val dotSize = dpToPx(6)
        val dotMargin = dpToPx(4)
        val imageView = ImageView(this)
        val params = LinearLayout.LayoutParams(dotSize, dotSize)
        params.setMargins(dotMargin, 0, dotMargin, 0)
        imageView.setLayoutParams(params)
        return imageView
    }

    private fun navigateToHome() {
        // Drops the pending tick and messages, so the timer cannot navigate again after a skip or
        // banner click.
        countdownHandler.removeCallbacksAndMessages(null)
        // A logged-in user without a mobile number is logged out first. Home opens from every
        // callback, so the screen is never left without a way out.
        if (UserManager.isLoggedIn() && !UserManager.hasMobile()) {
            UserManager.logout(object : UserManager.LoginCallback {
                override fun onSuccess(message: String) {
                    HomeActivity.start(this@StartActivity, intent.data)
                    finish()
                }

                override fun onAlreadyInProgress() {
                    HomeActivity.start(this@StartActivity, intent.data)
                    finish()
                }

                override fun onFailure(code: String, message: String) {
                    HomeActivity.start(this@StartActivity, intent.data)
                    finish()
                }
            })
        } else {
            HomeActivity.start(this, intent.data)
            finish()
        }
    }

    /**
     * Empty on purpose, so back cannot leave the splash.
     */
    override fun onBackPressed() {
    }

    private fun updateIndicator(index: Int) {
        // With one or no splash, no dots are added and this loop does nothing.
        val itemCount = findViewById<LinearLayout>(R.id.start_ly_indicator).childCount
        for (i in 0 until itemCount) {
            val dot = findViewById<LinearLayout>(R.id.start_ly_indicator).getChildAt(i) as ImageView
            if (index == i) {
                dot.setImageResource(R.drawable.icon_stat_ovalred)
            } else {
                dot.setImageResource(R.drawable.icon_stat_ovalgri)
            }
        }
    }

    private fun setupViews() {
        findViewById<TextView>(R.id.start_tv_skip).setOnClickListener(this)

        pagerAdapter = BannerPagerAdapter()
        // onClick treats a view carrying a ConfigInfo.Splash tag under R.id.start_pager as a
        // banner click.
        pagerAdapter?.setClickListener(this)
        findViewById<ViewPager>(R.id.start_pager).adapter = pagerAdapter

        val splashes = AppGlobals.splashes
        // Without configured splashes the pager stays empty and the indicator row keeps its layout
        // contents.
        if (splashes != null) {
            pagerAdapter?.setSplashes(splashes)
            findViewById<LinearLayout>(R.id.start_ly_indicator).removeAllViews()
            // Dots appear only for two or more banners. The first dot starts red to match page 0.
            if (splashes.size > 1) {
                for (i in 0 until splashes.size) {
                    val dot = createIndicatorDot()
                    if (i == 0) {
                        dot.setImageResource(R.drawable.icon_stat_ovalred)
                    } else {
                        dot.setImageResource(R.drawable.icon_stat_ovalgri)
                    }
                    findViewById<LinearLayout>(R.id.start_ly_indicator).addView(dot)
                }
            }
        }

        findViewById<ViewPager>(R.id.start_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                updateIndicator(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
    }

    private fun startCountdown() {
        // Runs on every onResume, so returning from the background restarts the full countdown.
        skipSeconds = skipDuration
        countdownHandler.removeCallbacksAndMessages(null)
        countdownHandler.post(object : Runnable {
            override fun run() {
                // Stops ticking once the activity is marked destroyed, because onDestroy removes
                // only queued messages and not this Runnable.
                if (!isMarkedDestroyed) {
                    skipSeconds--
                    countdownHandler.sendEmptyMessage(messageWhat)
                    if (skipSeconds > 0) {
                        countdownHandler.postDelayed(this, 1000)
                    }
                }
            }
        })
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        if (v.id == R.id.start_tv_skip) {
            MobclickAgent.onEvent(AppGlobals.appContext, "wg_ad_skip")
            navigateToHome()
        } else if (v.getTag(R.id.start_pager) is ConfigInfo.Splash) {
            MobclickAgent.onEvent(AppGlobals.appContext, "wg_ad_click")
            val splash = v.getTag(R.id.start_pager) as ConfigInfo.Splash
            // A banner with no jump URL only logs the click and leaves the countdown running.
            if (!splash.jumpUrl.isNullOrEmpty()) {
                StatsTracker.getInstance().source = "ad"
                StatsTracker.getInstance().markSkipNextReset()
                SensorsTracker.onPageEnter("广告页", "开屏广告")
                SensorsTracker.skipNextTrack()
                // Replaces the intent data so navigateToHome forwards the banner's URL to
                // HomeActivity.
                intent.data = Uri.parse(splash.jumpUrl.toString())
                navigateToHome()
            }
        }
        // Runs for every click, including ones that do not navigate.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        setupViews()
        MobclickAgent.onEvent(AppGlobals.appContext, "wg_ad_launch")
    }

    override fun onDestroy() {
        super.onDestroy()
        countdownHandler.removeMessages(messageWhat)
    }

    override fun onResume() {
        super.onResume()
        startCountdown()
    }

    companion object Companion {
        /**
         * Copies the URI only when present. The fade animation replaces the default transition.
         */
        fun start(activity: Activity, data: Uri?) {
            val intent = Intent(activity, StartActivity::class.java)
            if (data != null) {
                intent.data = data
            }
            activity.startActivity(intent)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
