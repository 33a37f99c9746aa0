/*
 * Lists message entries through BaseListAdapter, creating a message holder for ordinary rows and
 * an EmptyHolder for the typeFooter view type. The shared click listener is re-attached on every
 * bind, so setting it later takes effect as rows rebind.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.MsgBody

class MsgBodyAdapter : BaseListAdapter<MsgBody?>() {
    var clickListener: View.OnClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MsgViewHolder) {
            holder.bind(items[position])
            holder.bindClickListener(clickListener)
        } else if (holder is EmptyHolder) {
            // The empty row gets a message-specific icon and text.
            holder.setEmptyIcon(R.drawable.bg_empty_msg)
            holder.setEmptyText("暂无消息~")
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeFooter) {
            EmptyHolder.factory.create(parent)
        } else MsgViewHolder.FACTORY.create(parent)
    }
}
