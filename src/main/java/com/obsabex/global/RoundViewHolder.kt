/*
 * Shows one GdRound in the item_gd_round layout: its rounds text, its pkTime formatted as
 * year-month-day hour:minute, and its bonus formatted and prefixed with "+". create inflates that
 * layout into the given parent and wraps it in a new holder.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.GdRound
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2

class RoundViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(round: GdRound?) {
        // A null round binds nothing, so a recycled view keeps the texts and tag from its previous
        // round.
        round?.let {
            // The GdRound object itself is stored as the item view's tag.
            itemView.setTag(round)
            itemView.findViewById<TextView>(R.id.item_tv_round).setText(it.rounds)
            itemView.findViewById<TextView>(R.id.item_tv_date).setText(
                DateUtil.formatTime(
                    it.pkTime,
                    "yyyy-MM-dd HH:mm"
                )
            )
            itemView.findViewById<TextView>(R.id.item_tv_score)
                .setText("+" + PriceFormatter.format(it.bonus, ""))



        }
    }

    fun setOnClickListener(listener: View.OnClickListener?) {
    }

    companion object {

        fun create(parent: ViewGroup) = RoundViewHolder(
            parent.inflate2(
                R.layout.item_gd_round
            )
        )
    }
}
