/*
 * Renders one address row in an order list: create inflates the row layout, bindClickListener
 * attaches a listener to the whole address block, and bind switches between a filled address and
 * an empty prompt. Because a recycled row can flip between both states, each branch of bind sets
 * the visibility of the views it uses.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.R
import com.obsabex.global.http.entity.bean.AddressInfo
import com.obsabex.global.util.inflate2

class AddressHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindClickListener(listener: View.OnClickListener?) {
        itemView.findViewById<ConstraintLayout>(R.id.item_ly_address).setOnClickListener(listener)
    }

    /**
     * A non-null info shows name and phone on one line and city plus street on the next, with
     * showTips controlling the tips view only in this branch; a null info hides both text lines
     * and reveals the empty prompt.
     */
    fun bind(info: AddressInfo?, showTips: Boolean) {
        if (info != null) {
            itemView.findViewById<TextView>(R.id.item_tv_empty).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.item_tv_name).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_tv_addr).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_tv_name).text =
                    "${info.name}  ${info.mobile}"
            itemView.findViewById<TextView>(R.id.item_tv_addr).text =
                    "${info.getCityStr()} ${info.address}"
            itemView.findViewById<TextView>(R.id.item_tv_tips).visibility =
                    if (showTips) View.VISIBLE else View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.item_tv_name).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.item_tv_addr).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.item_tv_empty).visibility = View.VISIBLE
        }
    }

    companion object {
        fun create(parent: ViewGroup): AddressHolder {
            val view = parent.inflate2(R.layout.order_item_address)
            return AddressHolder(view)
        }
    }
}
