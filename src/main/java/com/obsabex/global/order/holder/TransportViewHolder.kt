/*
 * Renders one entry of a shipment tracking timeline: create inflates order_item_transport2, and
 * bind fills it from a TransportInfo.TransData. The isFirst flag sets both the top connector's
 * visibility and the dot icon.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obsabex.global.R
import com.obsabex.global.http.entity.bean.TransportInfo
import com.obsabex.global.util.inflate2

class TransportViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup) = TransportViewHolder(
            parent.inflate2(R.layout.order_item_transport2)
        )
    }
    fun bind(data: TransportInfo.TransData?) {
        data?.let {
            // the first entry hides the upper line segment of the timeline
            if(it.isFirst) {
                itemView.findViewById<ImageView>(R.id.item_line_top).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.item_dot).setImageResource(R.mipmap.time_icon1)
            }else {
                itemView.findViewById<ImageView>(R.id.item_line_top).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.item_dot).setImageResource(R.mipmap.time_icon)
            }
            // The entry's context text goes in the title view and its time in the content view.
            itemView.findViewById<TextView>(R.id.item_tv_title).text = it.context
            itemView.findViewById<TextView>(R.id.item_tv_content).text = it.time
        }
    }
}
