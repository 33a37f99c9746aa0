/*
 * Shows an earning entry's name and formatted total in a list row and passes row taps to one
 * listener, which finds the bound EarningInfo in the row's tag.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.resp.EarningInfo
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2

class EarningViewHolder2(view: View): RecyclerView.ViewHolder(view) {

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
    }

    fun bind(info: EarningInfo?) {
        if (info == null) return

        // The click listener receives no entry argument, so the row's tag is how it learns which
        // entry was tapped.
        itemView.tag = info

        itemView.findViewById<TextView>(R.id.item_tv_title).text = info.name
        itemView.findViewById<TextView>(R.id.item_tv_total).text = PriceFormatter.format(info.allCount, "")
    }

    companion object Factory {
        fun create(parent: ViewGroup) = EarningViewHolder2(parent.inflate2(R.layout.item_earning_2))
    }
}
