/*
 * Lets the user request an SMS code for the account's mobile and hand the typed code to
 * PasswordActivity. A tap on the code label calls sendCode, and SendCodeCallback starts
 * runCountdown when the request succeeds. runCountdown posts a runnable that lowers countdown once
 * a second and sends countdownMessage, which timerHandler turns into the label text. The countdown
 * and sending fields together decide in onClick whether another request may go out.
 */
package com.obsabex.global.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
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

class PasswordCodeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Seconds left before another code may be requested; 0 means no countdown is running, and
     * onClick only sends while it is 0 or below.
     */
    private var countdown = 0
    /** True while a code request is out, so taps before its answer send no second SMS. */
    private var sending = false
    /**
     * The first tick runs at once and lowers 61 to 60, so the label shows 60 s first and reaches 0
     * after 60 more one-second ticks.
     */
    private val countdownStart = 61
    /**
     * Marks this screen's display ticks; handleMessage ignores messages with any other what value.
     */
    private val countdownMessage = nextMessageId()
    @SuppressLint("HandlerLeak")
    private val timerHandler: Handler = object : Handler() {
        // Only redraws the label from the current countdown; the count itself is changed by the
        // runnable in runCountdown.
        override fun handleMessage(msg: Message) {
            if (msg.what == countdownMessage) {
                if (countdown > 0) findViewById<TextView>(R.id.password_tv_code).text = "$countdown s"
                else findViewById<TextView>(R.id.password_tv_code).text = "发送验证码"
            }
        }
    }

    /**
     * With no mobile on the account nothing is sent and sending stays false, so the next tap tries
     * again; otherwise sending is set before enqueue so onClick blocks taps while the request is
     * out.
     */
    private fun sendCode() {
        val mobile = UserManager.account.mobile
        if (mobile != null) {
            sending = true
            MemberApi.getApi().getVerificationCode(Pair("mobile", mobile))
                .enqueue(SendCodeCallback(this, this))
        }
    }

    private fun initView() {
        adjustTitle(findViewById(R.id.navigation), findViewById(R.id.navigation_rl))
        findViewById<TextView>(R.id.navigation_title).text = "设置支付密码"
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.password_tv_phone).text = SpannableUtil.maskPhoneNumber(UserManager.account.mobile)
        findViewById<TextView>(R.id.password_tv_code).setOnClickListener(this)
        findViewById<TextView>(R.id.password_tv_btn).setOnClickListener(this)
        // The button is enabled as soon as one character is typed; the code's length or format is
        // not checked here.
        findViewById<EditText>(R.id.password_ed_code).addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.password_tv_btn).isEnabled = s.isNotEmpty()
            }
        })
    }

    private fun runCountdown() {
        // While a count is running the call does nothing, so a second success callback cannot
        // start a parallel chain that would tick twice as fast.
        if (countdown > 0) return
        countdown = countdownStart
        timerHandler.post(object : Runnable {
            override fun run() {
                // Once the activity is marked destroyed the tick neither counts nor reposts, which
                // ends the chain.
                if (!isMarkedDestroyed) {
                    countdown--
                    timerHandler.sendEmptyMessage(countdownMessage)
                    // The last tick runs at 0 and shows the send text; no tick is pending then,
                    // so a new chain cannot run beside this one.
                    if (countdown > 0) {
                        timerHandler.postDelayed(this, 1000)
                    }
                }
            }
        })
    }

    /**
     * The countdown starts from handleResponse, not from the click. onFinish, after success or
     * failure, allows the next request.
     */
    class SendCodeCallback(context: Context?, private val activity: PasswordCodeActivity) : CommonCallback<Empty>(context) {
        override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
            ToastUtils.showText(activity, "验证码已发送")
            activity.runCountdown()
        }

        override fun onFinish() {
            activity.sending = false
        }
    }

    companion object Launcher{
        fun start(activity:Activity){
            activity.startActivity(Intent(activity, PasswordCodeActivity::class.java))
        }
    }
    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.password_tv_code) {
            if (countdown <= 0 && !sending) sendCode()
        } else if (v?.id == R.id.password_tv_btn) {
            val edCode = findViewById<EditText>(R.id.password_ed_code)
          // The typed code is passed on unchecked, and this screen finishes so that going back
          // from the password screen does not return here.
          PasswordActivity.start(this,edCode.text.toString())
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_code)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops label updates still queued; the tick runnable stops through its destroyed check.
        timerHandler.removeMessages(countdownMessage)
    }
}
