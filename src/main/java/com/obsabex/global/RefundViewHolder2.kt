/*
 * Binds the return-address and return-shipping block of a refund: consignee name and phone, return
 * address, and either the entered courier details or an empty state. bindClickListeners wires the
 * number and edit views to one shared listener.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.RefundSkuInfo
import com.obsabex.global.order.refund.RefundStatus
import com.obsabex.global.util.inflate2

class RefundViewHolder2(view: View) : RecyclerView.ViewHolder(view) {

    fun bindClickListeners(listener: View.OnClickListener?) {
        itemView.findViewById<TextView>(R.id.refund_tv_number).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.refund_tv_edit).setOnClickListener(listener)
    }

    fun bindInfo(info: RefundSkuInfo?) {
        // A null info leaves the recycled row's previous contents in place.
        if (info == null) return
        itemView.findViewById<TextView>(R.id.refund_tv_name).text = "${info.consigneeName} ${info.consigneeTele}"
        itemView.findViewById<TextView>(R.id.refund_tv_addr).text = info.returnAddress
        // Company and number must both be present to count as entered; missing either one gives
        // the empty state, where the number view is blank and carries an arrow drawable instead.
        if (info.logisticsNo.isNullOrEmpty() || info.logisticsCompany.isNullOrEmpty()) {
            itemView.findViewById<LinearLayout>(R.id.refund_ly_company).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.refund_tv_edit).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.refund_tv_number).text = ""
            itemView.findViewById<TextView>(R.id.refund_tv_number).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mine_return_arrow, 0)
        } else {
            itemView.findViewById<TextView>(R.id.refund_tv_company).text = info.logisticsCompany
            itemView.findViewById<TextView>(R.id.refund_tv_number).text = info.logisticsNo
            itemView.findViewById<TextView>(R.id.refund_tv_number).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            itemView.findViewById<LinearLayout>(R.id.refund_ly_company).visibility = View.VISIBLE
            // Status codes are compared as ordered numbers: any returnStatus at or above
            // RefundStatus.SUCCESS's status hides edit, and anything below it shows edit.
            itemView.findViewById<TextView>(R.id.refund_tv_edit).visibility =
                if (info.returnStatus >= RefundStatus.SUCCESS.status) View.GONE else View.VISIBLE
        }
    }

    companion object FACTORY {
        fun create(parent: ViewGroup): RefundViewHolder2 {
            val view = parent.inflate2(R.layout.refund_return_address2)
            return RefundViewHolder2(view)
        }
    }
}
