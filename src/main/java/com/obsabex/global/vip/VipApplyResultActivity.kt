/*
 * Shows the outcome of a partner application and closes itself after a countdown. A runnable
 * posted in startCountdown lowers countdown once per second and sends a message. countdownHandler
 * shows the remaining number or, at zero, finishes the activity. Only the navigation icon closes
 * the page early, because no click listener is set on the back text here.
 */
package com.obsabex.global.vip

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity

class VipApplyResultActivity : BaseActivity(), View.OnClickListener {

    private var countdown = 0
    /**
     * Used as the what of the countdown messages and as the only message kind removed in
     * onDestroy.
     */
    private val countdownMessage = nextMessageId()
    /**
     * The first tick runs immediately and lowers 4 to 3, so the numbers 3, 2 and 1 appear a second
     * apart before the page closes.
     */
    private val countdownSeconds = 4

    // Shows the remaining seconds on the back button and closes the page when it reaches zero
    @SuppressLint("HandlerLeak")
    private val countdownHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == this@VipApplyResultActivity.countdownMessage) {
                if (this@VipApplyResultActivity.countdown > 0) {
                    val sb = StringBuilder()
                    sb.append("返回").append(" （").append(this@VipApplyResultActivity.countdown).append("）")
                    this@VipApplyResultActivity.findViewById<TextView>(R.id.vip_tv_back).text = sb.toString()
                } else {
                    this@VipApplyResultActivity.findViewById<TextView>(R.id.vip_tv_back).text = "返回"
                    this@VipApplyResultActivity.finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_apply_result)
        initViews()
        this.startCountdown()
    }

    private fun initViews() {
        this.adjustTitle(
            this.findViewById(R.id.navigation),
            this.findViewById<RelativeLayout>(R.id.navigation_rl)
        )
        this.findViewById<TextView>(R.id.navigation_title).text = "合伙人申请"
        this.findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
    }

    private fun startCountdown() {
        // A positive countdown means a countdown is already running, so repeated calls are
        // ignored.
        if (this.countdown > 0) {
            return
        }
        this.countdown = this.countdownSeconds
        this.countdownHandler.post(object : Runnable {
            override fun run() {
                // Once the base class reports destruction, the loop ends without touching the
                // label.
                if (this@VipApplyResultActivity.isMarkedDestroyed) {
                    return
                }
                this@VipApplyResultActivity.countdown--
                this@VipApplyResultActivity.countdownHandler.sendEmptyMessage(this@VipApplyResultActivity.countdownMessage)
                // The tick that reaches zero still reposts once, since the test includes zero.
                if (this@VipApplyResultActivity.countdown >= 0) {
                    this@VipApplyResultActivity.countdownHandler.postDelayed(this, 1000L)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            this.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the countdown messages are removed; a reposted runnable stays queued until its
        // delay ends and then runs its isMarkedDestroyed check.
        this.countdownHandler.removeMessages(this.countdownMessage)
    }

    companion object Launcher {

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, VipApplyResultActivity::class.java))
        }
    }


}
