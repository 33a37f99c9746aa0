/*
 * Shows the about screen with the app version and has two hidden tap counters. Enough taps on the
 * version text show the channel in a toast. Enough taps on the about_tv_co text open a web page.
 * Both counters live only in this activity instance, so they start again at zero each time the
 * screen is created.
 */
package com.obsabex.global.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.R
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class AboutActivity : BaseActivity(), View.OnClickListener {

    /**
     * Counts taps on the version text. Taps one to seven raise it from 0 to 7; the eighth tap
     * finds it at 7, resets it to 0 and shows the toast.
     */
    private var versionClickCount = 0
    /**
     * Despite its name, this counts taps on about_tv_co and opens the web page on the eighth tap,
     * with the same reset as the version counter.
     */
    private var channelClickCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initViews()
    }

    private fun initViews() {
        adjustTitle(findViewById<LinearLayout>(R.id.navigation), findViewById<RelativeLayout>(R.id.navigation_rl))
        findViewById<TextView>(R.id.navigation_title).text = "关于我们"
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.about_tv_version).setOnClickListener(this)
        findViewById<TextView>(R.id.about_tv_version).text = "版本 V" + AppGlobals.getVersionName()
        findViewById<TextView>(R.id.about_tv_co).setOnClickListener(this)
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AboutActivity::class.java))
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.navigation_iv_left -> finish()
            R.id.about_tv_version -> {
                if (versionClickCount < 7) {
                    versionClickCount += 1
                } else {
                    versionClickCount = 0
                    ToastUtils.showText(this, "channel: ${AppGlobals.loadChannel()}")
                }
            }
            R.id.about_tv_co -> {
                if (channelClickCount < 7) {
                    channelClickCount += 1
                } else {
                    channelClickCount = 0
                    H5Activity.openH5(this, "http://dev.shop.example/htdocs/h5/testJsBridge.html")
                }
            }
        }
        // Tracking runs after the when block for every click, including the back icon whose branch
        // has already called finish().
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
