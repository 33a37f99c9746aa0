/*
 * Binds one sub-order summary row: its number, the status title from OrderStatus, the first SKU
 * picture and the item count, with bindClickListener putting one listener on the whole row.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.R
import com.obsabex.global.http.entity.bean.SubOrder
import com.obsabex.global.util.inflate2

class SubOrderHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup) =
            SubOrderHolder(parent.inflate2(R.layout.item_take_out_order_v4))
    }

    fun bindData(item: SubOrder?) {
        if (item == null) return

        // Returns early when the wrapper or its subOrderDO is null, leaving the recycled row's old
        // content; the tag holds the inner subOrderDO rather than the SubOrder wrapper, so that is
        // the object the listener finds there.
        val subOrder = item.subOrderDO ?: return
        itemView.tag = subOrder

        itemView.findViewById<TextView>(R.id.item_tv_id).text =
            "订单号 ${subOrder.subOrderNo}"

        val status = OrderStatus.findByStatus(subOrder.orderStatus)

        itemView.findViewById<TextView>(R.id.item_tv_status).text = status.title

        // Only the first SKU's picture is shown. A null or empty list leaves the cover untouched.
        subOrder.orderItemSkuList?.firstOrNull()?.let { sku ->
            GlideLoader.loadImage(
                itemView.context, sku.picUrl,
                itemView.findViewById<ImageView>(R.id.item_iv_cover),
            )
        }

        itemView.findViewById<TextView>(R.id.item_tv_count).text =
            "共${subOrder.countNumber}件商品"
    }

    fun bindClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
    }
}
