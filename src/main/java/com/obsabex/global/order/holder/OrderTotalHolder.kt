/*
 * Binds the order total row from an OrderSummary: the count goes into the label, discount into the
 * total and reduction into the fee, each through PriceFormatter.formatWan. A null summary leaves
 * the row unchanged.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.R
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2

class OrderTotalHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bindTotal(summary: OrderSummary?) {
        summary?.let {
            val tvTotalLabel = itemView.findViewById<TextView>(R.id.item_tv_total_label)
            tvTotalLabel.text = "订单${summary.count}总计"

            val tvTotal = itemView.findViewById<TextView>(R.id.item_tv_total)
            tvTotal.text = PriceFormatter.formatWan(summary.discount)

            val tvFee = itemView.findViewById<TextView>(R.id.item_tv_fee)
            // The fee value is converted to text before display, as in the footer's sum row.
            tvFee.text = PriceFormatter.formatWan(summary.reduction).toString()
        }
    }

    companion object {

        fun create(parent: ViewGroup): OrderTotalHolder {
            return OrderTotalHolder(inflate2(parent, R.layout.recycler_item_order_total, false))
        }
    }
}
