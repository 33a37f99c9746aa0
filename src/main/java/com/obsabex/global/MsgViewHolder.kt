/*
 * Shows one message row with title, content, formatted creation time and an optional thumbnail.
 * bind stores the MsgBody in the item view's tag so the click listener can read which message was
 * tapped. The thumbnail view is hidden when imgUrl is null or empty, and otherwise loaded at the
 * small suffix. A null message leaves the row unchanged.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.MsgBody
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate
import kotlinx.android.synthetic.main.item_msg.view.*

class MsgViewHolder(view: View): RecyclerView.ViewHolder(view) {

    companion object FACTORY {
        fun create(parent: ViewGroup): MsgViewHolder{
            val view = parent.inflate(R.layout.item_msg)
            return MsgViewHolder(view)
        }
    }

    fun bindClickListener(listener: View.OnClickListener?){
        // A null listener is skipped rather than cleared, so a recycled row keeps any listener it
        // already had.
        listener?.let {
            itemView.setOnClickListener(it)
        }
    }

    fun bind(msgBody: MsgBody?){
        msgBody?.let {
            itemView.tag = it
            itemView.msg_tv_title.text = it.title
            itemView.msg_tv_content.text = it.content
            itemView.msg_tv_date.text = DateUtil.formatDateTime(it.createTime);
            // Visibility is set on every bind so a recycled row that had an image hides it for a
            // message without one. The old bitmap stays in the hidden view.
            itemView.msg_iv_prod_logo.visibility = if (it.imgUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (!it.imgUrl.isNullOrEmpty()) {
                GlideLoader.loadImage(itemView.context, ImageUrls.appendSuffixIfImage(it.imgUrl, ImageUrls.smallSuffix()), itemView.msg_iv_prod_logo)
            }
        }
    }
}
