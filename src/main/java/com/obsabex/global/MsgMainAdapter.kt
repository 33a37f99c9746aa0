/*
 * Shows one row per entry in the given list, which is held without copying, so changes to that
 * list appear after a notify call. Every row shares clickListener, and bind is told whether the
 * row is the last one.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.resp.MsgMainResp

class MsgMainAdapter(private val msgs: ArrayList<MsgMainResp>) :
    RecyclerView.Adapter<MsgMainViewHolder>() {

    var clickListener: View.OnClickListener? = null

    override fun getItemCount(): Int {
        return msgs.size
    }

    override fun onBindViewHolder(holder: MsgMainViewHolder, position: Int) {
        holder.itemView.setOnClickListener(clickListener)
        holder.bind(msgs[position], position == msgs.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MsgMainViewHolder {
        return MsgMainViewHolder.factory.create(parent)
    }

}
