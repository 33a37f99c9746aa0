/*
 * Confirms a withdrawal and closes itself after a short countdown shown on the back text.
 * startCountdown posts a runnable that lowers countdown once per second and sends a message to
 * countdownHandler. handleMessage then shows the number or, at zero, resets the label and
 * finishes. The runnable and the handler share the countdown field, and onDestroy clears
 * everything queued on the handler.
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

class TransferResultActivity : BaseActivity(), View.OnClickListener {

    private var countdown = 0
    /**
     * The what value sent by the runnable; handleMessage ignores any message whose what differs.
     */
    private val countdownMessage = nextMessageId()
    /**
     * The first tick runs at once and lowers 4 to 3, so the label shows 3, then 2 and 1 a second
     * apart, and the page finishes at about three seconds.
     */
    private val countdownSeconds = 4


    // Shows the remaining seconds on the back button and closes the page when it reaches zero
    @SuppressLint("HandlerLeak")
    private val countdownHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == this@TransferResultActivity.countdownMessage) {
                if (this@TransferResultActivity.countdown > 0) {
                    val sb = StringBuilder()
                    sb.append("返回").append(" （").append(this@TransferResultActivity.countdown).append("）")
                    this@TransferResultActivity.findViewById<TextView>(R.id.transfer_tv_back).text = sb.toString()
                } else {
                    this@TransferResultActivity.findViewById<TextView>(R.id.transfer_tv_back).text = "返回"
                    this@TransferResultActivity.finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_result)
        initViews()
        this.startCountdown()

    }

    private fun initViews() {
        this.adjustTitle(
            this.findViewById(R.id.navigation),
            this.findViewById<RelativeLayout>(R.id.navigation_rl)
        )
        this.findViewById<TextView>(R.id.navigation_title).text = "提现"
        this.findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        this.findViewById<TextView>(R.id.transfer_tv_back).setOnClickListener(this)
    }

    private fun startCountdown() {
        // A positive countdown means a run is in progress, so a second call does not start another
        // loop.
        if (this.countdown > 0) {
            return
        }
        this.countdown = this.countdownSeconds

        countdownHandler.post(object : Runnable {
            override fun run() {
                // Stops the loop without decrementing or sending once the base class reports the
                // activity as destroyed.
                if (this@TransferResultActivity.isMarkedDestroyed) {
                    return
                }
                this@TransferResultActivity.countdown--
                this@TransferResultActivity.countdownHandler.sendEmptyMessage(this@TransferResultActivity.countdownMessage)
                // Because the test is >= 0, the tick that reaches zero still reposts once more.
                if (this@TransferResultActivity.countdown >= 0) {
                    this@TransferResultActivity.countdownHandler.postDelayed(this, 1000L)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        // The back icon and the back text both close the page before the countdown ends.
        if (v?.id == R.id.navigation_iv_left || v?.id == R.id.transfer_tv_back) {
            this.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes both the queued countdown messages and the reposted runnable, so no
        // tick runs after destroy.
        this.countdownHandler.removeCallbacksAndMessages(null)
    }

    companion object Launcher {

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, TransferResultActivity::class.java))
        }
    }
}
