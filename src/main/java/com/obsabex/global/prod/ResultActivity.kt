/*
 * Shows an outcome screen and then closes itself after a short countdown or a back tap. The
 * companion start method puts the title, result and description into the intent, and onCreate
 * reads them back before initViews writes them into the views. startCountdown posts a task on the
 * handler that reschedules itself, and each tick sends a message that the handler turns into the
 * back label's text, finishing the activity when the count runs out. onDestroy empties the handler
 * queue so no tick outlives the screen.
 */
package com.obsabex.global.prod

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity

class ResultActivity : BaseActivity(), View.OnClickListener {

    /**
     * Seconds left in the countdown; a value above zero also marks a countdown as running, which
     * startCountdown uses as its guard.
     */
    private var countdown = 0
    private val countdownMsgWhat = nextMessageId()
    private val countdownSeconds = 4
    private var title: String = ""
    private var result: String = ""
    private var desc: String = ""


    companion object {
        private var KEY_TITLE = "title"
        private var KEY_RESULT = "result"
        private var KEY_DESC = "desc"
        private var KEY_SUCCESS = "success"

        /**
         * onCreate reads title, result and desc back with !!, so launching this activity without
         * these extras throws.
         */
        fun start(activity: Activity,
                  title: String,
                  result: String,
                  desc: String,
                  success: Boolean = true
        ) {
            val intent = Intent(activity, ResultActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_RESULT, result)
            intent.putExtra(KEY_DESC, desc)
            intent.putExtra(KEY_SUCCESS, success)
            activity.startActivity(intent)
        }
    }

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // countdown is read when the message is handled, so the label shows the value left by
            // the latest tick; at zero or below the plain label returns and the screen finishes.
            if (msg.what == countdownMsgWhat) {
                if (countdown > 0) {
                    findViewById<TextView>(R.id.result_tv_back).text = "返回 （$countdown）"
                } else {
                    findViewById<TextView>(R.id.result_tv_back).text = "返回"
                    finish()
                }
            }
        }
    }

    private fun initViews() {
        adjustTitle(
            findViewById(R.id.navigation),
            findViewById(R.id.navigation_rl)
        )
        findViewById<TextView>(R.id.navigation_title).text = title
        //set left back
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        //init icon
        findViewById<ImageView>(R.id.result_iv_icon).setImageResource(R.drawable.icon_result_success)
        //init title
        findViewById<TextView>(R.id.result_tv_title).text = result
        //init desc
        findViewById<TextView>(R.id.result_tv_desc).text = desc
        //click back
        findViewById<TextView>(R.id.result_tv_back).setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    //start countdown
    private fun startCountdown() {
        // Guards against a second countdown, which would make two tasks decrement the same counter
        // and halve the interval.
        if (countdown > 0) {
            return
        }
        countdown = countdownSeconds
        // Starting from 4, the first run happens at once and shows 3, then 2 and 1 follow a second
        // apart, and the tick that reaches 0 finishes the screen about three seconds after start.
        val task = object : Runnable {
            override fun run() {
                // Stops the chain once isMarkedDestroyed reports true, in addition to the queue
                // clear in onDestroy.
                if (!isMarkedDestroyed()) {
                    countdown--
                    handler.sendEmptyMessage(countdownMsgWhat)
                    if (countdown >= 0) {
                        handler.postDelayed(this, 1000)
                    }
                }
            }
        }
        handler.post(task)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left || v?.id == R.id.result_tv_back) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        // Extras must be read before initViews, which copies them into the views; a missing one
        // crashes here through !!.
        title = intent.getStringExtra(KEY_TITLE)!!
        result = intent.getStringExtra(KEY_RESULT)!!
        desc = intent.getStringExtra(KEY_DESC)!!

        initViews()
        startCountdown()
    }
}
