/*
 * Collects a six-digit payment password twice on a custom keypad and submits it with a
 * verification code passed in through the launching intent. The keypad listener stores the first
 * complete entry as password and clears the field after 200 ms. It then stores the next complete
 * entry as confirmPassword and enables the submit button. On a tap, validateInput checks both
 * lengths and that they match before submitPassword calls MemberApi.resetPayPassword. A non-null
 * response body shows a success toast and closes the screen.
 */
package com.obsabex.global.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.MemberApi
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.widget.WGPassword
import com.obsabex.global.widget.WGPasswordKeyboard
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.Response

class PasswordActivity : BaseActivity(), View.OnClickListener {


    /**
     * Set once the first complete entry arrives; after that, every complete entry only overwrites
     * confirmPassword.
     */
    private var firstEntered = false
    private var password = ""
    private var confirmPassword = ""
    private var verifyCode = ""
    /**
     * Runs the delayed clear that follows the first complete entry.
     */
    private val handler = Handler()

    companion object {
        // Intent extra key for the verification code, which onCreate reads and submitPassword
        // sends as the code field.
        val KEY_CODE = "code"

        fun start(activity: Activity, code: String) {
            val intent = Intent(activity, PasswordActivity::class.java)
            intent.putExtra(KEY_CODE, code)
            activity.startActivity(intent)
        }
    }

    /**
     * Each check shows a toast and returns false on failure. For example, "123456" against
     * "123457" passes both length checks but fails the equality check.
     */
    private fun validateInput(): Boolean {
        if (password.isEmpty() || password.length != 6) {
            ToastUtils.showText(this, "请正确输入密码")
            return false
        }

        if (confirmPassword.isEmpty() || confirmPassword.length != 6) {
            ToastUtils.showText(this, "请正确输入密码")
            return false
        }

        if (password != confirmPassword) {
            ToastUtils.showText(this, "两次输入的密码不一致")
            return false
        }

        return true
    }

    private fun initView() {
        adjustTitle(
            findViewById<LinearLayout>(R.id.navigation),
            findViewById<RelativeLayout>(R.id.navigation_rl)
        )
        val navigationTitle = findViewById<TextView>(R.id.navigation_title)
        navigationTitle.text = "设置支付密码"

        val navigationLeft = findViewById<ImageView>(R.id.navigation_iv_left)
        navigationLeft.setOnClickListener(this)

        findViewById<TextView>(R.id.password_tv_btn).setOnClickListener(this)

        // The first full entry sets the password, the second one confirms it
        findViewById<WGPasswordKeyboard>(R.id.password_keyboard).setOnChangeListener {
            findViewById<WGPassword>(R.id.password_ed).setInput(it)
            // Any length of 6 or more counts as complete. Shorter input disables the button, so
            // deleting a digit during confirmation disables submit again.
            if (it.length >= 6) {
                if (firstEntered) {
                    confirmPassword = it
                    findViewById<TextView>(R.id.password_tv_btn).isEnabled = true
                } else {
                    firstEntered = true
                    password = it
                    // The full first entry stays on screen for 200 ms before the keypad and
                    // display are cleared and the prompt switches to the confirm text.
                    handler.postDelayed({
                        findViewById<WGPasswordKeyboard>(R.id.password_keyboard).clearInput()
                        findViewById<WGPassword>(R.id.password_ed).setInput("")
                        findViewById<TextView>(R.id.password_tv_desc).setText(R.string.wg_password_confirm)
                    }, 200)
                }
            } else {
                findViewById<TextView>(R.id.password_tv_btn).isEnabled = false
            }
        }
    }


    /**
     * Sends the mobile number (an empty string if the account has none), the stored code and both
     * password fields.
     */
    private fun submitPassword() {
        val params = LinkedHashMap<String, String>()
        params["mobile"] = UserManager.account.mobile ?: ""
        params["code"] = verifyCode
        params["password"] = password
        params["confirm"] = confirmPassword

        MemberApi.getApi().resetPayPassword(params).enqueue(object : CommonCallback<Empty>(this) {
            override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                val result = response?.body()
                // Success is judged only by a non-null body; a null body leaves the screen open
                // with no toast.
                if (result != null) {
                    ToastUtils.showText(this@PasswordActivity, "设置支付密码成功")
                    finish()
                }
            }
        })
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.password_tv_btn) {
            if (validateInput()) {
                submitPassword()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password)

        // Must be set before any submit, since submitPassword sends it as the code field.
        verifyCode = intent.getStringExtra(KEY_CODE)
        initView()
    }
}
