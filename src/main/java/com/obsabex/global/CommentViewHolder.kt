/*
 * Binds one comment row in a RecyclerView: the FACTORY inflates the row layout, bindInfo fills
 * avatar, nickname, formatted time and text from a CommentInfo, and setMoreClickListener wires the
 * "more" icon. The icon's tag carries the bound CommentInfo, so one shared listener can read which
 * comment was tapped.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.CommentInfo
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate2

class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun setMoreClickListener(listener: View.OnClickListener?) {
        itemView.findViewById<ImageView>(R.id.item_iv_more).setOnClickListener(listener)
    }

    fun bindInfo(info: CommentInfo?) {
        // A null info leaves every view untouched, so a recycled row keeps the previous comment's
        // contents.
        if (info == null) return
        // The tag is reset on each bind so the listener from setMoreClickListener sees the current
        // item, not one this recycled row showed before.
        itemView.findViewById<ImageView>(R.id.item_iv_more).tag = info
        GlideLoader.loadImageWithOptions(
            itemView.context,
            ImageUrls.appendSuffixIfImage(info.userAvatar, ImageUrls.jpg200wSuffix),
            itemView.findViewById<ImageView>(R.id.item_iv_avatar),
            RequestOptions().circleCrop()
        )
        itemView.findViewById<TextView>(R.id.item_tv_nickname).text = info.nickName

        itemView.findViewById<TextView>(R.id.item_tv_date).text =
            DateUtil.formatTime(info.commentTime, DateUtil.dateTimeFormat)

        itemView.findViewById<TextView>(R.id.item_tv_content).text = info.content

    }

    companion object FACTORY {
        fun create(parent: ViewGroup): CommentViewHolder {
            val view = parent.inflate2(R.layout.prod_comment_item)
            return CommentViewHolder(view)
        }
    }
}
