/*
 * Lets the user enter an invite code, shows a preview of the matching member as the text changes,
 * and submits the code to bind that member as inviter. The screen is opened through start() for a
 * result, and the boolean editKey extra picks its mode. Edit mode shows the back arrow and hides
 * skip. The other mode hides the arrow, shows skip, and logs the user out when the system back key
 * is pressed. A successful submit saves the returned member as the account and finishes with
 * RESULT_OK, while skip finishes with RESULT_OK and the skipKey extra set to true.
 */
package com.obsabex.global.home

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
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.MemberApi
import com.obsabex.global.R
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.resp.LoginResp
import com.obsabex.global.mine.UserManager
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.widget.TextWatcherAdapter
import com.obsabex.network.exception.CommandException
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.umeng.analytics.MobclickAgent
import retrofit2.Call
import retrofit2.Response

class InviteActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * skipKey names the boolean extra in the result Intent, and editKey names the boolean
         * extra in the launch Intent; both are read through the getters below.
         */
        private var skipKey = "is_skip"
        private var editKey = "is_edit"

        fun getEditKey(): String {
            return editKey
        }

        fun getSkipKey(): String {
            return skipKey
        }

        /**
         * isEdit defaults to false, so callers that omit it get the mode in which back logs the
         * user out.
         */
        fun start(activity: Activity, requestCode: Int, isEdit: Boolean = false) {
            val intent = Intent(activity, InviteActivity::class.java)
            intent.putExtra(getEditKey(), isEdit)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private val handlerWhat = BaseActivity.nextMessageId()

    private var editMode = false
    private var skipped = false

    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == handlerWhat) {
                skipped = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite)

        editMode = intent.getBooleanExtra(getEditKey(), false)
        initViews()
    }

    override fun onBackPressed() {
        // Outside edit mode, leaving this screen by back ends the session before the activity
        // closes.
        if (!editMode) {
            UserManager.logout()
        }
        super.onBackPressed()
    }

    private fun fetchInviter() {
        // Looks up the member whose id is the current field text; showCommandError is overridden
        // below with an empty body, so this lookup adds no error message of its own.
        MemberApi.getApi().getMemberById(Pair("memberId", findViewById<EditText>(R.id.login_ed_invite).text.toString())).enqueue(object : CommonCallback<LoginResp>(this) {
            override fun handleResponse(call: Call<LoginResp>?, response: Response<LoginResp>?) {
                val resp = response?.body()?.member
                // With no member in the body, the preview resets to the default avatar, an empty
                // name and an ID label with no value.
                if (resp == null) {
                    findViewById<ImageView>(R.id.invite_iv_avatar).setImageResource(R.drawable.image_default_avatar)
                    findViewById<TextView>(R.id.invite_tv_name).text = ""
                    findViewById<TextView>(R.id.invite_tv_id).text = "ID："
                } else {
                    // The avatar URL goes through ImageUrls with the avatar suffix and is loaded
                    // circle-cropped into the preview.
                    GlideLoader.loadImageWithOptions(this@InviteActivity, ImageUrls.appendSuffixIfImage(resp.avatar, ImageUrls.getAvatarSuffix()), findViewById<ImageView>(R.id.invite_iv_avatar), RequestOptions().circleCrop())
                    findViewById<TextView>(R.id.invite_tv_name).text = resp.nickName
                    findViewById<TextView>(R.id.invite_tv_id).text = "ID：${resp.inviteCode}"
                }
            }

            override fun showCommandError(t: CommandException) {
            }
        })
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.navigation_iv_line).alpha = 0f
        if (editMode) {
            adjustTitle(findViewById<LinearLayout>(R.id.navigation), findViewById<RelativeLayout>(R.id.navigation_rl))
            findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
            findViewById<TextView>(R.id.invite_tv_skip).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.navigation_iv_left).visibility = View.GONE
            findViewById<TextView>(R.id.invite_tv_skip).visibility = View.VISIBLE
        }
        // The skip listener is attached in both modes, but in edit mode the view is GONE and
        // cannot be tapped.
        findViewById<TextView>(R.id.invite_tv_skip).setOnClickListener(this)
        findViewById<TextView>(R.id.login_tv_invite).setOnClickListener(this)
        // Every edit enables the submit button only for non-empty text and starts a new lookup, so
        // typing a six-character code sends six requests that all write into the same preview
        // views.
        findViewById<EditText>(R.id.login_ed_invite).addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.login_tv_invite).isEnabled = s.isNotEmpty()
                if (!s.isNullOrEmpty()) {
                    fetchInviter()
                }
            }
        })
        // This runs after the watcher is registered, so prefilling an existing inviter's code also
        // enables submit and starts a lookup at once.
        UserManager.account.inviter?.let {
            findViewById<EditText>(R.id.login_ed_invite).setText(it.inviteCode)
        }
    }

    private fun submitInvite() {
        MemberApi.getApi().updateFrdInviteId(Pair("frdInviteId", findViewById<EditText>(R.id.login_ed_invite).text.toString())).enqueue(object : CommonCallback<LoginResp>(this) {
            override fun handleResponse(call: Call<LoginResp>?, response: Response<LoginResp>?) {
                val resp = response?.body()?.member
                // With no member returned, a toast is shown and the screen stays open.
                if (resp == null) {
                    ToastUtils.showText(this@InviteActivity, "邀请人不存在")
                } else {
                    // When the response has no token, the current account's token is copied in, so
                    // saving the member keeps the session token.
                    if (resp.token.isNullOrEmpty()) {
                        resp.token = UserManager.account.token
                    }
                    //mark as registered by invite code
                    if (!editMode) {
                        // The analytics event fires only in the first-time flow, not when editing.
                        MobclickAgent.onEvent(AppGlobals.appContext, "wg_register_invite")
                    }
                    // The account is saved before the result is set and the activity finishes, so
                    // the stored account is already updated when the caller gets RESULT_OK.
                    UserManager.setAccountAndSave(resp)
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        })
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.login_tv_invite) {
            submitInvite()
        } else if (v?.id == R.id.invite_tv_skip) {
            setResult(Activity.RESULT_OK, Intent().putExtra(skipKey, true))
            finish()
        }
        // Click tracking runs after the branches for every click, including ids that match none of
        // them.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
