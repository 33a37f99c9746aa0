/*
 * Collects a partner application, made of a remark and a phone number, and submits it. The apply
 * button's enabled state follows the phone field through a text watcher. A tap on it sends both
 * values to addPromotionRecord, and the callback's handleResponse opens VipApplyResultActivity and
 * closes this form.
 */
package com.obsabex.global.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.obsabex.global.CommonCallback
import com.obsabex.global.R
import com.obsabex.global.ShopApi2
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.widget.TextWatcherAdapter
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.Response

class VipApplyActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_apply)
        initViews()
    }

    private fun initViews() {
        this.adjustTitle(
            this.findViewById(R.id.navigation),
            this.findViewById<RelativeLayout>(R.id.navigation_rl)
        )
        this.findViewById<TextView>(R.id.navigation_title).text = "合伙人申请"
        this.findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        // The button's state before any edit comes from the layout; the watcher changes it only
        // after the phone text changes.
        this.findViewById<TextView>(R.id.vip_tv_apply).setOnClickListener(this)
        // The apply button is only enabled while a phone number is entered
        this.findViewById<EditText>(R.id.vip_ed_phone).addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                // Any non-empty text enables it; the number's format is not checked here.
                this@VipApplyActivity.findViewById<TextView>(R.id.vip_tv_apply).isEnabled = s.isNotEmpty()
            }
        })
    }

    private fun submitApply() {
        // The remark is sent as typed, including as an empty string when the field is blank.
        val params = mutableMapOf<String, String>()
        params["applyRemark"] = this.findViewById<EditText>(R.id.vip_ed_apply).text.toString()
        params["mobile"] = this.findViewById<EditText>(R.id.vip_ed_phone).text.toString()
        // handleResponse does not inspect the Empty body, so any call to it counts as a successful
        // submission.
        ShopApi2.provide().addPromotionRecord(params).enqueue(object : CommonCallback<Empty>(this@VipApplyActivity) {
            override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                // The result page is started before finish, so the form is replaced rather than
                // revealing the screen underneath.
                VipApplyResultActivity.Launcher.start(this@VipApplyActivity)
                this@VipApplyActivity.finish()
            }
        })
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            this.finish()
        } else if (v?.id == R.id.vip_tv_apply) {
            this.submitApply()
        }
    }

    companion object Launcher {

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, VipApplyActivity::class.java))
        }
    }


}
