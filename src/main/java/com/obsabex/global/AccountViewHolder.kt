/*
 * Shows one AccountInfo in a row inflated from item_account: a circle-cropped avatar loaded
 * through GlideLoader, the nickname, the invite code, the formatted createTime, the mobile number
 * and weiXin. bind also stores mobile and weiXin as tags on the dial and copy views. The one
 * listener passed to setClickListeners can then read the value from the view that was clicked.
 * Rows are built through factory.create.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.AccountInfo
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate2

class AccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object factory {
        fun create(parent: ViewGroup): AccountViewHolder {
            val view = parent.inflate2(R.layout.item_account)
            return AccountViewHolder(view)
        }
    }

    /**
     * One listener serves both buttons, so it has to tell them apart by view id and read the value
     * from the clicked view's tag.
     */
    fun setClickListeners(l: View.OnClickListener?) {
        itemView.findViewById<TextView>(R.id.item_tv_phone_dial).setOnClickListener(l)
        itemView.findViewById<TextView>(R.id.item_tv_wechat_copy).setOnClickListener(l)
    }

    fun bind(info: AccountInfo?) {
        // A null info returns before any view is touched, so a recycled row keeps whatever the
        // previous bind wrote.
        if (info == null) return
        val ctx = itemView.context
        GlideLoader.loadImageWithOptions(
            ctx,
            ImageUrls.appendSuffixIfImage(info.avatar, ImageUrls.avatarParam()),
            itemView.findViewById<ImageView>(R.id.item_iv_avatar),
            RequestOptions().circleCrop()
        )
        itemView.findViewById<TextView>(R.id.item_tv_name).text = info.nickName
        itemView.findViewById<TextView>(R.id.item_tv_id).text = "ID：${info.inviteCode}"
        // A null createTime is formatted as 0L rather than being skipped.
        val date = DateUtil.formatTime(info.createTime ?: 0L, DateUtil.dateFormat)
        itemView.findViewById<TextView>(R.id.item_tv_date).text = "邀请日期：$date"
        itemView.findViewById<TextView>(R.id.item_tv_phone).text = "手机号：${info.mobile ?: ""}"
        // The tag may be null when mobile is null, and the dial listener reads whatever is stored
        // here.
        itemView.findViewById<TextView>(R.id.item_tv_phone_dial).tag = info.mobile
        // An empty or null weiXin hides the copy button and clears its tag, so a recycled row
        // cannot copy an old value, and the label shows a placeholder.
        val wxText = if (info.weiXin.isNullOrEmpty()) {
            itemView.findViewById<View>(R.id.item_tv_wechat_copy).visibility = View.GONE
            itemView.findViewById<View>(R.id.item_tv_wechat_copy).tag = null
            "暂无"
        } else {
            itemView.findViewById<View>(R.id.item_tv_wechat_copy).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.item_tv_wechat_copy).tag = info.weiXin
            info.weiXin
        }
        itemView.findViewById<TextView>(R.id.item_tv_wechat).text = "微信号：$wxText"
    }
}
