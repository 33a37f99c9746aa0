/*
 * Runs a phone-number screen that either logs in with an SMS code or binds a phone to the current
 * account, as chosen by the type extra read in onCreate. The area field and the phone field are
 * joined into one mobile string for the code request, the login and the bind call. A handler and a
 * self-reposting runnable drive the resend countdown on the code button. Text watchers enable the
 * submit button only when both fields are filled. After success the phone is saved and
 * navigateAfterLogin either opens home, closes the login screens, or opens the invite screen.
 */
package com.obsabex.global.home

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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.obsabex.common.base.WGBaseActivity
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.AppPrefs
import com.obsabex.global.CommonCallback
import com.obsabex.global.LogUtil
import com.obsabex.global.MemberApi
import com.obsabex.global.R
import com.obsabex.global.TypeToken
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.getColorCompat
import com.obsabex.global.http.entity.bean.TelCodeInfo
import com.obsabex.global.http.entity.resp.LoginResp
import com.obsabex.global.mine.UserManager
import com.obsabex.global.push.UriRouter
import com.obsabex.global.widget.TextWatcherAdapter
import com.obsabex.network.base.Empty
import com.bigkoo.pickerview.OptionsPickerView
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent

import retrofit2.Call
import retrofit2.Response

class LoginPhoneActivity : BaseActivity(), View.OnClickListener {

    private val logTag = "LoginPhoneActivity"
    private val resetMsg = nextMessageId()
    private val tickMsg = nextMessageId()
    private val inviteRequestCode = nextRequestCode()
    /**
     * Starting value, not the first number shown. The first tick runs at once and decrements it,
     * so the button shows 60 s first and then counts down by one each second to 0.
     */
    private val countdownSeconds = 61

    // 1: phone login, 2: bind phone after another login
    private var loginType = 1
    /**
     * Set by the text watchers in initView; together with codeFilled it decides whether the submit
     * button is enabled.
     */
    private var phoneFilled = false
    private var codeFilled = false
    private var sendingCode = false
    /**
     * Comes from the push-flag extra. When true, a finished login closes the login screens instead
     * of opening HomeActivity.
     */
    private var fromPushNotice = false
    /**
     * Seconds left before another code may be requested; 0 or less means the code button is free
     * again.
     */
    private var countdown = 0
    /** True while a code request is out, so taps before its answer send no second SMS. */
    private var sending = false
    private var areaCodeList: List<TelCodeInfo>? = null
    /**
     * Built on the first picker open and reused afterwards.
     */
    private var areaPicker: OptionsPickerView<*>? = null
    /**
     * Written by AreaSelectListener when the user picks a row.
     */
    internal var selectedArea: TelCodeInfo? = null
    /**
     * Set once loadAreaCodes has parsed the list; showAreaPicker refuses to open until then.
     */
    private var areaCodesLoaded = false

    /**
     * Tick messages rewrite the code button as the remaining seconds, or as its idle label once
     * the count reaches 0; a reset message only clears sendingCode.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                resetMsg -> {
                    sendingCode = false
                }
                tickMsg -> {
                    if (countdown > 0) {
                        findViewById<TextView>(R.id.login_tv_code).text = "$countdown s"
                    } else {
                        findViewById<TextView>(R.id.login_tv_code).text = "发送验证码"
                    }
                }
            }
        }
    }

    /**
     * Enabled only when both fields hold text; the contents themselves are not checked.
     */
    private fun updateLoginEnabled() {
        findViewById<TextView>(R.id.login_tv_login).isEnabled = phoneFilled && codeFilled
    }

    /**
     * Only rejects an empty phone field, with a toast. Any non-empty text passes, and the area
     * field is not looked at.
     */
    private fun validatePhone(): Boolean {
        if (findViewById<EditText>(R.id.login_ed_phone).editableText.toString().isEmpty()) {
            ToastUtils.showText(this, "请输入正确手机号")
            return false
        }
        return true
    }

    /**
     * Asks WGBaseActivity to finish open screens of this class and of LoginActivity.
     */
    private fun finishLoginFlow() {
        WGBaseActivity.finishByClass(LoginPhoneActivity::class.java)
        WGBaseActivity.finishByClass(LoginActivity::class.java)
    }

    /**
     * The mobile value is area text plus phone text, e.g. "+86" and "5551234" give "+865551234".
     * The countdown starts only from handleResponse, so a failed request leaves the button usable
     * once the pending flag is cleared.
     */
    private fun sendVerifyCode() {
        val phoneNum = Pair(
            "mobile",
            findViewById<EditText>(R.id.login_ed_area).text.toString() +
                findViewById<EditText>(R.id.login_ed_phone).text.toString()
        )
        // Set before enqueueing and cleared in onFinish, so onClick ignores taps while this
        // request is pending.
        sending = true
        MemberApi.getApi().getVerificationCode(phoneNum).enqueue(object : CommonCallback<Empty>(this) {
            override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                ToastUtils.showText(this@LoginPhoneActivity, "验证码已发送")
                startCountdown()
            }

            override fun onFinish() {
                sending = false
            }
        })
    }

    /**
     * Users with an inviter go straight on. Others trigger an analytics event named for the login
     * mode and are sent to InviteActivity; its result is handled in onActivityResult.
     */
    private fun navigateAfterLogin() {
        if (UserManager.hasInviter()) {
            // Without the push flag, this opens HomeActivity with this intent's data and closes
            // the screen; with it, the whole login flow is closed.
            if (!fromPushNotice) {
                HomeActivity.start(this, intent.data)
                finish()
            } else {
                finishLoginFlow()
            }
        } else {
            if (loginType == 1) {
                MobclickAgent.onEvent(AppGlobals.appContext, "wg_register_phone")
            } else if (loginType == 2) {
                MobclickAgent.onEvent(AppGlobals.appContext, "wg_register_bind")
            }
            InviteActivity.start(this, inviteRequestCode)
        }
    }

    /**
     * Needs loginType already set, since the title and submit labels depend on it.
     */
    private fun initView() {
        adjustTitle(
            findViewById<LinearLayout>(R.id.navigation),
            findViewById<RelativeLayout>(R.id.navigation_rl)
        )
        findViewById<ImageView>(R.id.navigation_iv_trans).alpha = 0f
        findViewById<ImageView>(R.id.navigation_iv_line).alpha = 0f
        findViewById<ImageView>(R.id.navigation_iv_left).visibility = View.GONE
        if (loginType == 2) {
            findViewById<TextView>(R.id.login_tv_title).text = "绑定手机号"
            findViewById<TextView>(R.id.login_tv_login).text = "绑定"
        } else {
            findViewById<TextView>(R.id.login_tv_title).text = "登录"
            findViewById<TextView>(R.id.login_tv_login).text = "登录"
        }
        findViewById<TextView>(R.id.login_tv_code).setOnClickListener(this)
        findViewById<EditText>(R.id.login_ed_area).setOnClickListener(this)
        findViewById<TextView>(R.id.login_tv_login).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.login_ly_agreement).setOnClickListener(this)
        // Watchers are attached before restoreSavedPhone, so a restored phone number also sets
        // phoneFilled.
        findViewById<EditText>(R.id.login_ed_phone).addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                phoneFilled = s.isNotEmpty()
                updateLoginEnabled()
            }
        })
        findViewById<EditText>(R.id.login_ed_code).addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                codeFilled = s.isNotEmpty()
                updateLoginEnabled()
            }
        })
        if (loginType == 1) {
            restoreSavedPhone()
        }
        // Reads and parses the raw JSON synchronously during onCreate.
        loadAreaCodes()
    }

    /** 国际区号表随应用打包（res/raw/tel_code.json）。 */
    private fun loadAreaCodes() {
        // use closes the reader even if parsing throws. The TypeToken keeps the generic
        // List<TelCodeInfo> type for Gson.
        resources.openRawResource(R.raw.tel_code).bufferedReader().use {
            areaCodeList = Gson().fromJson<List<TelCodeInfo>>(it, object : TypeToken<List<TelCodeInfo>>() {}.type)
        }
        areaCodesLoaded = true
    }

    /**
     * Sends the same mobile string as the code request, plus the entered code and a fixed
     * expansionType. A response with no body or no member ends silently, with no toast.
     */
    private fun bindPhoneNumber() {
        val params = mutableMapOf<String, String>()
        params["mobile"] = findViewById<EditText>(R.id.login_ed_area).text.toString() +
            findViewById<EditText>(R.id.login_ed_phone).text.toString()
        params["code"] = findViewById<EditText>(R.id.login_ed_code).text.toString()
        params["expansionType"] = "wx_app_zixuan"
        MemberApi.getApi().setMobile(params).enqueue(object : CommonCallback<LoginResp>(this) {
            override fun handleResponse(call: Call<LoginResp>?, response: Response<LoginResp>?) {
                val bindResult = response?.body() ?: return
                val resultAccount = bindResult.member ?: return
                ToastUtils.showText(this@LoginPhoneActivity, "绑定成功")
                // Keep the current session token when the server returns none
                if (resultAccount.token.isNullOrEmpty()) {
                    resultAccount.token = UserManager.account.token
                }
                // The phone is saved and the account stored before navigateAfterLogin checks for
                // an inviter.
                savePhone()
                UserManager.setAccountAndSave(resultAccount)
                navigateAfterLogin()
            }
        })
    }

    /**
     * Delegates to UserManager. Only onSuccess saves the phone and navigates; a login already in
     * progress is just logged, and a failure shows the reason in a toast.
     */
    private fun loginWithPhone() {
        val phoneNum = findViewById<EditText>(R.id.login_ed_area).text.toString() +
            findViewById<EditText>(R.id.login_ed_phone).text.toString()
        val captcha = findViewById<EditText>(R.id.login_ed_code).text.toString()
        UserManager.loginWithPhoneCode(phoneNum, captcha, object : UserManager.LoginCallback {
            override fun onAlreadyInProgress() {
                LogUtil.logDebug(logTag, "phone login skip")
            }

            override fun onFailure(code: String, reason: String) {
                LogUtil.logDebug(logTag, "phone login error, code:$code, $reason")
                ToastUtils.showText(this@LoginPhoneActivity, "登录失败: $reason")
            }

            override fun onSuccess(token: String) {
                LogUtil.logDebug(logTag, "phone login suuccess:$token")
                ToastUtils.showText(this@LoginPhoneActivity, "登录成功")
                savePhone()
                navigateAfterLogin()
            }
        })
    }

    /**
     * Falls back to "+86" and an empty phone when nothing was saved, and does nothing if the prefs
     * store is unavailable.
     */
    private fun restoreSavedPhone() {
        val prefs = AppPrefs.getPrefs(AppPrefs.cacheKey)
        if (prefs != null) {
            val areaCode = prefs.getString(AppPrefs.phoneAreaKey, "+86")
            val phoneNum = prefs.getString(AppPrefs.phoneNumKey, "")
            findViewById<EditText>(R.id.login_ed_area).setText(areaCode)
            findViewById<EditText>(R.id.login_ed_phone).setText(phoneNum)
        }
    }

    /**
     * Returns with a toast before the list is parsed, and silently if parsing gave null.
     */
    private fun showAreaPicker() {
        if (!areaCodesLoaded) {
            ToastUtils.showText(this, "正在加载国际区号")
            return
        }
        val codes = areaCodeList ?: return
        // Built once and tied to this list through AreaSelectListener, so later opens reuse the
        // same instance.
        if (areaPicker == null) {
            val lineColor = getColorCompat(this, R.color.md_grey_200)
            val pickerBuilder = OptionsPickerView.Builder(this, AreaSelectListener(codes, this))
            pickerBuilder.setTitleText("国际区号")
            pickerBuilder.e(18)
            pickerBuilder.d(lineColor)
            pickerBuilder.a(lineColor)
            pickerBuilder.c(16)
            pickerBuilder.b(18)
            areaPicker = pickerBuilder.build()
        }
        areaPicker?.let { picker ->
            val options = ArrayList<String>(codes.size)
            for (code in codes) {
                options.add("${code.translateName} ${code.value()}")
            }
            // The cast is needed because the field is declared with a star type.
            @Suppress("UNCHECKED_CAST")
            (picker as OptionsPickerView<Any>).setPicker(options as ArrayList<Any?>)
        }
        areaPicker?.show()
    }

    /**
     * A running countdown is left alone, so a second success cannot start a parallel ticker.
     */
    private fun startCountdown() {
        if (countdown > 0) return
        countdown = countdownSeconds
        // Ticks once per second until the countdown reaches zero
        handler.post(object : Runnable {
            override fun run() {
                // Stops the chain once the activity is marked destroyed; onDestroy clears queued
                // tick messages but not this runnable.
                if (isMarkedDestroyed()) return
                countdown -= 1
                handler.sendEmptyMessage(tickMsg)
                // Stops at 0, whose tick resets the label.
                if (countdown > 0) {
                    handler.postDelayed(this, 1000)
                }
            }
        })
    }

    /**
     * Stores area and phone under the keys restoreSavedPhone reads, and does nothing if no editor
     * is available. commit writes synchronously.
     */
    private fun savePhone() {
        val editor = AppPrefs.openEditor(AppPrefs.cacheKey)
        if (editor != null) {
            editor.putString(AppPrefs.phoneAreaKey, findViewById<EditText>(R.id.login_ed_area).text.toString())
            editor.putString(AppPrefs.phoneNumKey, findViewById<EditText>(R.id.login_ed_phone).text.toString())
            editor.commit()
        }
    }

    /**
     * Only successful results from the invite screen are handled. A true skip extra takes the same
     * exits as a user with an inviter. Otherwise navigateAfterLogin runs again, and if UserManager
     * still reports no inviter, it opens the invite screen once more.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == inviteRequestCode) {
            if (data != null && data.getBooleanExtra(InviteActivity.getSkipKey(), false)) {
                if (!fromPushNotice) {
                    HomeActivity.start(this, intent.data)
                    finish()
                } else {
                    finishLoginFlow()
                }
            } else {
                navigateAfterLogin()
            }
        }
    }

    /**
     * In bind mode, backing out logs the current session out before the screen closes.
     */
    override fun onBackPressed() {
        if (loginType == 2) {
            UserManager.logout()
        }
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when {
            v?.id == R.id.login_tv_code -> {
                // validatePhone runs first, so an empty phone shows its toast even during a
                // countdown. A code is requested only when the countdown is over and no request is
                // pending.
                if (validatePhone() && countdown <= 0 && !sending) {
                    sendVerifyCode()
                }
            }
            v?.id == R.id.login_ed_area -> {
                showAreaPicker()
            }
            v?.id == R.id.login_tv_login -> {
                if (loginType == 1) {
                    loginWithPhone()
                } else if (loginType == 2) {
                    bindPhoneNumber()
                }
            }
            v?.id == R.id.login_ly_agreement -> {
                H5Activity.openH5(
                    this,
                    H5Activity.agreementUrl
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_phone)
        // Both extras are read before initView, which depends on them; a missing type defaults to
        // phone login.
        loginType = intent.getIntExtra(UriRouter.typeKey, 1)
        fromPushNotice = intent.getBooleanExtra(UriRouter.queryFlagKey, false)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued tick messages so no label update runs after destruction.
        handler.removeMessages(tickMsg)
    }

    companion object {
        /**
         * Puts the two extras that onCreate reads. The defaults open plain phone login, not marked
         * as coming from a push.
         */
        fun start(
            activity: Activity,
            loginType: Int = 1,
            fromPush: Boolean = false
        ) {
            val intent = Intent(activity, LoginPhoneActivity::class.java)
            intent.putExtra(UriRouter.typeKey, loginType)
            intent.putExtra(UriRouter.queryFlagKey, fromPush)
            activity.startActivity(intent)
        }
    }
}
