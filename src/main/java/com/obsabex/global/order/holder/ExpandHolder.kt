/*
 * Binds the row that toggles a logistics list between collapsed and expanded, switching its prompt
 * text and arrow icon on the isExpand flag; bindClickListener puts one listener on the whole row.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.R
import com.obsabex.global.http.entity.bean.TransExpandInfo
import com.obsabex.global.util.inflate2

class ExpandHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup) =
            ExpandHolder(parent.inflate2(R.layout.item_logistics_expand))
    }

    fun bindData(data: TransExpandInfo?) {
        if (data == null) return

        // The TransExpandInfo is stored as the row's tag so the listener can find it there; a null
        // input returns early and leaves the old tag in place.
        itemView.tag = data
        if (data.isExpand) {
            itemView.findViewById<TextView>(R.id.item_tv_expand).text = "点击收起"
            itemView.findViewById<TextView>(R.id.item_tv_expand)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up_arrow, 0)
        } else {
            itemView.findViewById<TextView>(R.id.item_tv_expand).text =
                "点击查看更多物流详情"
            itemView.findViewById<TextView>(R.id.item_tv_expand)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0)
        }
    }

    fun bindClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
    }
}
