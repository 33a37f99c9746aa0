/*
 * Lets the user request an SMS code for the current mobile before moving on to BindActivity with
 * the typed code. sendCode enqueues the request with an anonymous callback that starts
 * runCountdown on success and clears sending when the call finishes. runCountdown reposts a
 * runnable each second that lowers countdown and sends countdownMessage, and timerHandler turns
 * each message into the label text. onClick reads countdown and sending to decide whether a new
 * request may go out.
 */
package com.obsabex.global.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.MemberApi
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.util.SpannableUtil
import com.obsabex.global.widget.TextWatcherAdapter
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.Response

class PhoneActivity : BaseActivity(), View.OnClickListener {

    /**
     * Seconds left before another request is allowed; 0 means idle.
     */
    private var countdown = 0
    /** True while a code request is out, so taps before its answer send no second SMS. */
    private var sending = false
    /**
     * The first tick fires at once and shows 60 s, so the full wait is 60 seconds.
     */
    private val countdownStart = 61
    private val countdownMessage = nextMessageId()
    @SuppressLint("HandlerLeak")
    private val timerHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == countdownMessage) {
                if (countdown > 0)
                    findViewById<TextView>(R.id.phone_tv_code).text = "$countdown s"
                else
                    findViewById<TextView>(R.id.phone_tv_code).text = "发送验证码"
            }
        }
    }

    /**
     * A missing mobile is sent as an empty string, so every call sets sending and enqueues a
     * request; the callback's onFinish clears the flag.
     */
    private fun sendCode() {
        val userAccount = UserManager.account
        sending = true
        MemberApi.getApi().getVerificationCode(Pair("mobile", userAccount.mobile ?: ""))
            .enqueue(object : CommonCallback<Empty>(this@PhoneActivity) {
                override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                    ToastUtils.showText(this@PhoneActivity, "验证码已发送")
                    runCountdown()
                }

                override fun onFinish() {
                    sending = false
                }
            })
    }

    private fun initView() {
        adjustTitle(findViewById(R.id.navigation), findViewById(R.id.navigation_rl))
        findViewById<TextView>(R.id.navigation_title).text = "手机号"
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.phone_tv_code).setOnClickListener(this)
        findViewById<TextView>(R.id.phone_tv_next).setOnClickListener(this)
        // Next stays disabled until at least one character is typed.
        findViewById<EditText>(R.id.phone_ed_code).addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.phone_tv_next).isEnabled = s.isNotEmpty()
            }
        })
    }

    /**
     * Shows the account mobile after passing it through SpannableUtil.maskPhoneNumber, inside a
     * fixed sentence.
     */
    private fun showPhoneText() {
        findViewById<TextView>(R.id.phone_tv_phone).text =
            "您当前的手机号为${SpannableUtil.maskPhoneNumber(UserManager.account.mobile)}，"
    }

    private fun runCountdown() {
        // Returns at once while a count is running, so repeated success callbacks cannot start a
        // second chain.
        if (countdown > 0) return
        countdown = countdownStart
        timerHandler.post(object : Runnable {
            override fun run() {
                // After the activity is marked destroyed the tick stops counting and does not
                // repost.
                if (!isMarkedDestroyed) {
                    countdown--
                    timerHandler.sendEmptyMessage(countdownMessage)
                    // Ticks end at countdown 0, which shows the send text; no tick is pending
                    // then, so a new chain cannot run beside this one.
                    if (countdown > 0) {
                        timerHandler.postDelayed(this, 1000)
                    }
                }
            }
        })
    }

    companion object Launcher {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, PhoneActivity::class.java))

        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.phone_tv_code) {
            if (countdown <= 0 && !sending) sendCode()
        } else if (v?.id == R.id.phone_tv_next) {
            val edCode = findViewById<EditText>(R.id.phone_ed_code)
            // This screen is not finished here, so going back from BindActivity returns to it with
            // its countdown still running.
            BindActivity.start(this, edCode.text.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone)
        initView()
        showPhoneText()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes queued label updates; the runnable itself ends through its destroyed check.
        timerHandler.removeMessages(countdownMessage)
    }
}
