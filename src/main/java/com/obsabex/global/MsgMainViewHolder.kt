/*
 * Renders one message-category row with an unread-count badge, a category title, the latest
 * message text, a category icon and a divider below. bind stores the response on the item view's
 * tag, then resets and fills each view from messageCountVO and messageDO. create builds the holder
 * from the item_msg_category layout.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.resp.MsgMainResp
import com.obsabex.global.message.MsgType
import com.obsabex.global.util.inflate2

class MsgMainViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(resp: MsgMainResp?, isLast: Boolean) {
        // With a null response only the divider below is updated, so the other views keep what
        // they showed before.
        if (resp != null) {

            // The response is stored on the item view's tag, where code holding the view can read
            // it back.
            itemView.tag = resp

            // The badge is hidden first because holders are recycled; otherwise a row with no
            // count would keep the previous row's badge.
            itemView.findViewById<TextView>(R.id.msg_tv_dot).visibility = View.GONE

            // set 消息数量
            val countVo = resp.messageCountVO
            // Only a positive count shows the badge, so 3 shows "3"; zero, a negative count or a
            // missing count object leave it hidden.
            if (countVo != null && countVo.msgCount > 0) {
                itemView.findViewById<TextView>(R.id.msg_tv_dot).apply {
                    text = countVo.msgCount.toString()
                }
                itemView.findViewById<TextView>(R.id.msg_tv_dot).visibility = View.VISIBLE
            }

            // set 消息内容
            resp.messageDO?.let {

                itemView.findViewById<TextView>(R.id.msg_tv_title).apply {
                    // An unrecognised msgType value gives an empty title.
                    val title = when (it.msgType) {
                        "order" -> "交易物流"
                        "system" -> "系统消息"
                        "member" -> "会员消息"
                        else -> ""
                    }
                    text = title
                }
                itemView.findViewById<TextView>(R.id.msg_tv_intro).apply {
                    // Null or empty content shows a placeholder instead.
                    text = if (it.content.isNullOrEmpty()) "暂无消息" else it.content
                }
                // Any type other than the member and order types, including unknown ones, falls
                // back to the SYSTEM icon.
                val imgRes = when (it.msgType) {
                    MsgType.MEMBER.type -> MsgType.MEMBER.imgRes
                    MsgType.ORDER.type -> MsgType.ORDER.imgRes
                    else -> MsgType.SYSTEM.imgRes
                }
                GlideLoader.loadResourceImage(
                    itemView.context, imgRes,
                    itemView.findViewById<ImageView>(R.id.msg_iv_logo)
                )
            }
        }

        // set 分割线
        itemView.findViewById<View>(R.id.msg_line).visibility = if (isLast) View.GONE else View.VISIBLE
    }

    companion object factory {
        fun create(parent: ViewGroup): MsgMainViewHolder {
            return MsgMainViewHolder(parent.inflate2(R.layout.item_msg_category))
        }
    }

}
