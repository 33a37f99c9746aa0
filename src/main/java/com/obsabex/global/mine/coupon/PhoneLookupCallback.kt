/*
 * Applies the reply to a member lookup to the transfer dialog's views and to its shared account
 * field. When a member is found, it loads the avatar, shows the nickname and invite code, enables
 * the transfer button and stores the member. Otherwise it restores the default avatar, clears the
 * text, disables the button and clears account.
 */
package com.obsabex.global.mine.coupon

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.CommonCallback
import com.obsabex.global.R
import com.obsabex.global.http.entity.resp.LoginResp
import com.obsabex.global.util.ImageUrls
import com.obsabex.network.exception.CommandException
import retrofit2.Call
import retrofit2.Response

class PhoneLookupCallback(
    private val dialog: Dialog,
    context: Context,
    private val transfer: CouponTransferDialog,
    private val phone: String
) : CommonCallback<LoginResp>(context) {
    override fun handleResponse(
        call: Call<LoginResp>?,
        response: Response<LoginResp>?
    ) {
        // A reply for an ID that is no longer typed is dropped, so only the last lookup chooses.
        if (dialog.findViewById<EditText>(R.id.dialog_ed_phone).text.toString() != phone) return
        // A missing response or body takes the same path as a reply with no member.
        val body = response?.body()
        if (body?.member != null) {
            val member = body.member
            // The avatar URL passes through appendSuffixIfImage with the default suffix, then
            // loads as a circle crop using the transfer dialog's activity.
            val url = ImageUrls.appendSuffixIfImage(member!!.avatar, ImageUrls.defaultSuffix)
            GlideLoader.loadImageWithOptions(
                transfer.activity,
                url, dialog
                    .findViewById<View>(R.id.dialog_iv_avatar) as ImageView,
                RequestOptions().circleCrop()
            )
            dialog.findViewById<TextView>(R.id.dialog_tv_name).text = member.nickName
            dialog.findViewById<TextView>(R.id.dialog_tv_id).text = "ID：" + member.inviteCode
            dialog.findViewById<View>(R.id.dialog_tv_transfer).isEnabled = true
            // Setting account here is what lets the transfer dialog act on the next button tap.
            transfer.account = member
        } else {
            dialog.findViewById<ImageView>(R.id.dialog_iv_avatar)
                .setImageResource(R.drawable.default_avatar)
            dialog.findViewById<TextView>(R.id.dialog_tv_name).text = ""
            // The ID label keeps its prefix but loses the value, so the layout keeps its shape
            // while no member is chosen.
            dialog.findViewById<TextView>(R.id.dialog_tv_id).text = "ID："
            dialog.findViewById<View>(R.id.dialog_tv_transfer).isEnabled = false
            transfer.account = null
        }
    }

    // Lookup errors are not shown to the user
    override fun showCommandError(t: CommandException) {
    }

}
