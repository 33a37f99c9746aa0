/*
 * Shows one refund item line with its picture, name and quantity, plus an optional section header.
 * setButtonListener gives the cancel and apply buttons one shared listener, and bind tags both
 * buttons with the RefundSkuInfo so that listener can find the item.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.RefundSkuInfo
import com.obsabex.global.order.refund.RefundStatus
import com.obsabex.global.util.inflate2

class RefundSkuViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun setButtonListener(listener: View.OnClickListener?) {
        itemView.findViewById<TextView>(R.id.refund_tv_cancel).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.refund_tv_apply).setOnClickListener(listener)
    }

    fun bind(info: RefundSkuInfo?, showHeader: Boolean) {
        info ?: return
        // showHeader lets the caller put the header above only the rows it chooses.
        itemView.findViewById<TextView>(R.id.refund_tv_sku_header).visibility =
            if (showHeader) View.VISIBLE else View.GONE
        GlideLoader.loadImage(
            itemView.context,
            info.picUrl,
            itemView.findViewById<ImageView>(R.id.refund_iv_cover)
        )
        itemView.findViewById<TextView>(R.id.refund_tv_title).text = info.itemName
        // A quantity of 3 shows as x3.
        itemView.findViewById<TextView>(R.id.refund_tv_count).text = "x" + info.quantity
        // Both buttons are hidden on every bind, so a recycled row never keeps them. Only a
        // returnStatus that RefundStatus maps to CHECK shows them again.
        itemView.findViewById<TextView>(R.id.refund_tv_cancel).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.refund_tv_apply).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.refund_tv_cancel).tag = info
        itemView.findViewById<TextView>(R.id.refund_tv_apply).tag = info
        when (RefundStatus[info.returnStatus]) {
            RefundStatus.CHECK -> {
                itemView.findViewById<TextView>(R.id.refund_tv_cancel).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.refund_tv_apply).visibility = View.VISIBLE
            }

            else -> {
            }
        }
    }

    companion object factory {
        fun create(parent: ViewGroup): RefundSkuViewHolder2 {
            val view = parent.inflate2(R.layout.item_refund_sku2)
            return RefundSkuViewHolder2(view)
        }
    }
}
