/*
 * Lets the user swap the mobile number on the current account for a new one, using an SMS code for
 * each number. The old number's code arrives in the launching Intent through start. sendCode asks
 * the server to text a code to the new number, and its success starts a once-per-second tick. Each
 * tick sends a message that countdownHandler turns into the code button's label, and onClick
 * refuses new requests while a countdown runs or a request is pending. The bind button is enabled
 * only when both the number and code fields hold text, and submitBind then sends both numbers with
 * both codes.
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
import com.obsabex.common.base.WGBaseActivity
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.CommonCallback
import com.obsabex.global.http.entity.resp.LoginResp
import com.obsabex.global.MemberApi
import com.obsabex.global.widget.TextWatcherAdapter
import com.obsabex.network.base.Empty
import kotlinx.android.synthetic.main.mine_activity_bind_xml.*
import kotlin.Pair
import retrofit2.Call
import retrofit2.Response

class BindActivity : BaseActivity(), View.OnClickListener {
    /**
     * Message id used by both the ticking runnable and countdownHandler; onDestroy clears queued
     * messages with this id.
     */
    private val countdownMsgId = BaseActivity.nextMessageId()
    /**
     * Starting value for countdown. The first tick runs at once and lowers it to 60, so the label
     * reads 60 s down to 1 s and returns to the idle text about 60 seconds later.
     */
    private val countdownTotal = 61
    /**
     * Code for the current number, read from the launching Intent in onCreate and sent as oldCode
     * by submitBind.
     */
    private var oldCode = ""

    private var phoneValid = false
    private var codeValid = false
    /**
     * Seconds left before another code may be requested; 0 means idle, and startCountdown returns
     * early while this is above 0.
     */
    private var countdown = 0
    /** True while a code request is out, so taps before its answer send no second SMS. */
    private var sending = false

    /**
     * Built during activity construction, so it uses the main thread's looper. It only redraws the
     * code button from countdown and ignores messages with any other id.
     */
    @SuppressLint("HandlerLeak")
    private val countdownHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == countdownMsgId) {
                if (countdown > 0) {
                    bind_tv_code.text = countdown.toString() + " s"
                } else {
                    bind_tv_code.text = "发送验证码"
                }
            }
        }
    }

    private fun updateBindButton() {
        // Both fields must be non-empty; no format or length check is made here.
        bind_tv_bind.isEnabled = phoneValid && codeValid
    }

    /**
     * Checks only that the number field is non-empty and shows a toast if it is; the area field is
     * not checked.
     */
    private fun isPhoneValid(): Boolean {
        if (bind_ed_phone.text.toString().isEmpty()) {
            ToastUtils.showText(this, "请输入正确手机号")
            return false
        }
        return true
    }

    private fun sendCode() {
        // Area and number are joined with no separator, so an area field of 44 and a number of
        // 7700 give 447700. submitBind builds the new number the same way.
        val phone = bind_ed_area.text.toString() + bind_ed_phone.text.toString()
        // Set before the call is queued, so a second tap during the request is rejected in
        // onClick.
        sending = true
        MemberApi.getApi()
                .getVerificationCode(Pair("mobile", phone))
                .enqueue(object : CommonCallback<Empty>(this) {
                    override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                        ToastUtils.showText(this@BindActivity, "验证码已发送")
                        // The countdown begins in the response handler rather than when the button
                        // is tapped.
                        startCountdown()
                    }

                    override fun onFinish() {
                        sending = false
                    }
                })
    }

    private fun initViews() {
        adjustTitle(navigation, navigation_rl)
        navigation_title.text = "更换手机号"
        navigation_iv_left.setOnClickListener(this)
        bind_tv_code.setOnClickListener(this)
        bind_tv_bind.setOnClickListener(this)

        // Each watcher records whether its field has any text and then re-evaluates the bind
        // button.
        bind_ed_phone.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                phoneValid = s.isNotEmpty()
                updateBindButton()
            }
        })

        bind_ed_code.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                codeValid = s.isNotEmpty()
                updateBindButton()
            }
        })
    }

    private fun submitBind() {
        val params = mutableMapOf<String, String>()
        // Falls back to an empty string when the stored account has no mobile.
        params["oldMobile"] = UserManager.account.mobile ?: ""
        params["oldCode"] = oldCode
        params["mobile"] = bind_ed_area.text.toString() + bind_ed_phone.text.toString()
        params["code"] = bind_ed_code.text.toString()
        MemberApi.getApi().updateMobile(params).enqueue(object : CommonCallback<LoginResp>(this) {
            override fun handleResponse(call: Call<LoginResp>?, response: Response<LoginResp>?) {
                // Only a body that carries a member counts as success. The stored mobile is then
                // replaced with the number the server returns, not the one typed.
                response?.body()?.member?.let {
                    ToastUtils.showText(this@BindActivity, "更换成功")
                    UserManager.updateMobile(it.mobile ?: "")
                    WGBaseActivity.finishAbove(AccountActivity::class.java)
                }
            }
        })
    }

    private fun startCountdown() {
        // Without this guard, a second call during a running countdown would post a second
        // runnable and double the tick rate.
        if (countdown > 0) {
            return
        }
        countdown = countdownTotal
        // Ticks once per second until the countdown reaches zero.
        countdownHandler.post(object : Runnable {
            override fun run() {
                // Once the activity is marked destroyed, the runnable neither decrements nor
                // reschedules, so the loop ends.
                if (!isMarkedDestroyed) {
                    countdown--
                    countdownHandler.sendEmptyMessage(countdownMsgId)
                    // Reschedules only while above zero, so no tick is pending once countdown
                    // reaches 0, the value onClick accepts.
                    if (countdown > 0) {
                        countdownHandler.postDelayed(this, 1000)
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.navigation_iv_left -> finish()
            // Three gates must all pass: a non-empty number, no countdown running, and no request
            // in flight.
            R.id.bind_tv_code -> if (isPhoneValid() && countdown <= 0 && !sending) sendCode()
            // The only check here is the button's enabled state, which updateBindButton sets; a
            // disabled view receives no clicks.
            R.id.bind_tv_bind -> submitBind()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_activity_bind_xml)
        oldCode = intent.getStringExtra(KEY_CODE)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued label updates. The ticking runnable stops through its isMarkedDestroyed
        // check.
        countdownHandler.removeMessages(countdownMsgId)
    }

    companion object {
        private const val KEY_CODE = "code"

        /**
         * Puts the old number's code under KEY_CODE, which onCreate reads back.
         */
        fun start(activity: Activity, code: String) {
            val intent = Intent(activity, BindActivity::class.java)
            intent.putExtra(KEY_CODE, code)
            activity.startActivity(intent)
        }
    }

}
