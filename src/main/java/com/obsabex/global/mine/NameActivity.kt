/*
 * Edits either the user's nickname or WeChat id on one shared screen, chosen by the mode int read
 * from the launching intent. onCreate reads the mode before initView, because initView uses it for
 * the title, hint, prefilled text and the rule that enables the save button. A save tap sends the
 * text to MemberApi.updateMember through updateNickName or updateWeiXin. On success, each replaces
 * UserManager.account and finishes.
 */
package com.obsabex.global.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.MemberApi
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.resp.LoginResp
import com.obsabex.global.push.UriRouter
import com.obsabex.global.widget.TextWatcherAdapter
import retrofit2.Call
import retrofit2.Response

class NameActivity : BaseActivity(), View.OnClickListener {

    companion object {

        /**
         * The mode is stored under UriRouter.typeKey and read back in onCreate.
         */
        fun start(activity: Activity, mode: Int) {
            val intent = Intent(activity, NameActivity::class.java)
            intent.putExtra(UriRouter.typeKey, mode)
            activity.startActivity(intent)
        }
    }

    // 1: edit nickname, 2: edit WeChat id
    private var mode = 1

    private fun initView() {
        adjustTitle(
            findViewById<LinearLayout>(R.id.navigation),
            findViewById<RelativeLayout>(R.id.navigation_rl)
        )
        val navigationTitle = findViewById<TextView>(R.id.navigation_title)
        navigationTitle.text = if (mode == 2) "微信号" else "修改昵称"

        val navigationLeft = findViewById<ImageView>(R.id.navigation_iv_left)
        navigationLeft.setOnClickListener(this)

        val submit = findViewById<TextView>(R.id.item_tv_save)
        submit.setOnClickListener(this)

        val editText = findViewById<EditText>(R.id.item_ed_nickname)
        editText.addTextChangedListener(object : TextWatcherAdapter() {
            // In nickname mode, save is enabled only for 2 to 16 characters: 1 character disables
            // it, 16 enables it, and 17 disables it again. WeChat mode needs just one character.
            override fun afterTextChanged(s: Editable) {
                if (mode == 1) {
                    val textLength = s.length
                    findViewById<TextView>(R.id.item_tv_save).isEnabled =
                        textLength in 2..16
                } else if (mode == 2) {
                    val textLength = s.length
                    findViewById<TextView>(R.id.item_tv_save).isEnabled = textLength > 0
                }
            }
        })

        // The text is set after the watcher is attached, so the prefilled value already decides
        // whether save starts enabled; a stored one-letter nickname, for example, leaves it
        // disabled.
        if (mode == 2) {
            (findViewById<EditText>(R.id.item_ed_nickname)).setText(UserManager.account.weiXin)
            findViewById<TextView>(R.id.item_tv_tips).visibility = View.INVISIBLE
            findViewById<EditText>(R.id.item_ed_nickname).hint = "方便粉丝或推荐人与您联系"
        } else {
            (findViewById<EditText>(R.id.item_ed_nickname)).setText(UserManager.account.nickName)
            findViewById<TextView>(R.id.item_tv_tips).visibility = View.VISIBLE
        }
    }

    /**
     * Same flow as updateWeiXin, but sends the nickName field.
     */
    private fun updateNickName(nickName: String) {
        val params = LinkedHashMap<String, Any>()
        params["udid"] = UserManager.account.userId
        params["nickName"] = nickName
        MemberApi.getApi().updateMember(params).enqueue(object : CommonCallback<LoginResp>(this) {
            override fun handleResponse(call: Call<LoginResp>?, response: Response<LoginResp>?) {
                val member = response?.body()?.member
                if (member != null) {
                    ToastUtils.showText(this@NameActivity, "修改成功")
                    // This runs before the account swap below, since after the swap
                    // UserManager.account.token would already be the new member's empty token.
                    if (member.token.isNullOrEmpty()) {
                        member.token = UserManager.account.token
                    }
                    UserManager.account = member
                    finish()
                }
            }
        })
    }

    /**
     * Sends the weiXin field and on success replaces the cached account and closes, in the same
     * order as updateNickName.
     */
    private fun updateWeiXin(weiXin: String) {
        val params = LinkedHashMap<String, Any>()
        params["udid"] = UserManager.account.userId
        params["weiXin"] = weiXin
        MemberApi.getApi().updateMember(params).enqueue(object : CommonCallback<LoginResp>(this) {
            override fun handleResponse(call: Call<LoginResp>?, response: Response<LoginResp>?) {
                val member = response?.body()?.member
                if (member != null) {
                    ToastUtils.showText(this@NameActivity, "修改成功")
                    if (member.token.isNullOrEmpty()) {
                        member.token = UserManager.account.token
                    }
                    UserManager.account = member
                    finish()
                }
            }
        })
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.item_tv_save) {
            val editText = findViewById<EditText>(R.id.item_ed_nickname)
            val text = editText.editableText.toString()
            // The text is sent as typed, with no trimming; the enabled state set by the watcher is
            // the only length check.
            when (mode) {
                1 -> updateNickName(text)
                2 -> updateWeiXin(text)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_name)

        // Defaults to 1, the nickname mode, when the intent has no mode extra. It must be read
        // before initView.
        mode = intent.getIntExtra(UriRouter.typeKey, 1)

        initView()
    }
}
