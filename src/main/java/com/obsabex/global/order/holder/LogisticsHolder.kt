/*
 * Shows one shipment as the logistics company name and a waybill-number line, inflated from
 * item_logistics by create; a null detail returns early, so a recycled row keeps its previous
 * texts.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.R
import com.obsabex.global.http.entity.bean.TransportDetail
import com.obsabex.global.util.inflate2

class LogisticsHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup) = LogisticsHolder(parent.inflate2(R.layout.item_logistics))
    }

    fun bindData(detail: TransportDetail?) {
        if (detail == null) {
            return
        }

        itemView.findViewById<TextView>(R.id.item_tv_title).text =
            detail.logisticsCompany
        itemView.findViewById<TextView>(R.id.item_tv_content).text =
            "运单号：${detail.logisticsNo}"
    }
}
