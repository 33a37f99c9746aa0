/*
 * Binds the order header row from an OrderItemBase: the order number, the status text and an
 * optional parent-order number. Each field is written only when its source value is present. A
 * view whose condition fails keeps its previous text, except the parent-number row, which is
 * hidden explicitly.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.R
import com.obsabex.global.util.inflate2

class OrderIdHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bindIdInfo(orderItem: OrderItemBase?) {
        if (orderItem == null) {
            return
        }
        // A non-empty description selects the level-based text in item_tv_num. Otherwise
        // item_tv_id gets the title, so only one of the two views is written per bind.
        if (orderItem.description.isNotEmpty()) {
            val tvNum = itemView.findViewById<TextView>(R.id.item_tv_num)
            tvNum.text = "订单${orderItem.level}"
        } else {
            val tvID = itemView.findViewById<TextView>(R.id.item_tv_id)
            tvID.text = "订单号 ${orderItem.title}"
        }
        // A status of -1 or below skips the lookup and leaves the status text unchanged.
        if (orderItem.status > -1) {
            val orderStatus = OrderStatus.findByStatus(orderItem.status)
            val tvStatus = itemView.findViewById<TextView>(R.id.item_tv_status)
            tvStatus.text = orderStatus.title
        }
        if (orderItem.name.isNotEmpty()) {
            val tvIdAll = itemView.findViewById<TextView>(R.id.item_tv_id_all)
            tvIdAll.text = "总单号 ${orderItem.name}"
            val lyIdAll = itemView.findViewById<LinearLayout>(R.id.item_ly_id_all)
            lyIdAll.visibility = View.VISIBLE
        } else {
            val lyIdAll = itemView.findViewById<LinearLayout>(R.id.item_ly_id_all)
            lyIdAll.visibility = View.GONE
        }
    }

    companion object {

        fun create(parent: ViewGroup): OrderIdHolder {
            return OrderIdHolder(inflate2(parent, R.layout.recycler_item_order_id, false))
        }
    }
}
