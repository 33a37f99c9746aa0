/*
 * Inflates a single subtitle row and sets its text; bindSubtitle(null) leaves the TextView empty,
 * since it shows nothing for null.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.R
import com.obsabex.global.util.inflate2

class SubtitleHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object FACTORY {
        fun create(parent: ViewGroup) = SubtitleHolder(
            parent.inflate2(R.layout.item_pay_subtitle)
        )
    }

    fun bindSubtitle(subtitle: String?) {
        itemView.findViewById<TextView>(R.id.item_tv_subtitle).text = subtitle
    }
}
