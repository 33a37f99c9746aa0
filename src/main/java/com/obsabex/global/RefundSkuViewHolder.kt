/*
 * Fills one refund row with the application time, a return-or-refund label with the status title,
 * the cover image, item name and quantity. It also shows or hides a tip depending on logistics
 * data.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.RefundSkuInfo
import com.obsabex.global.order.refund.CODE_FIRST
import com.obsabex.global.order.refund.RefundStatus
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.inflate

class RefundSkuViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup): RefundSkuViewHolder {
            val view = parent.inflate(R.layout.item_refund_sku)
            return RefundSkuViewHolder(view)
        }
    }

    fun bind(info: RefundSkuInfo?) {
        // With null info the row keeps whatever it showed before.
        if (info == null) return
        // The info object travels with the row in its tag.
        itemView.tag = info
        itemView.findViewById<TextView>(R.id.item_tv_date).text =
            "申请时间 ${DateUtil.formatTime(info.createTime, DateUtil.dateTimeFormat)}"
        val types = listOf<String>("退货", "退款")
        // Shows "退货" only when returnType equals CODE_FIRST. Any other value
        // shows "退款".
        val title = "[${types[if (CODE_FIRST == info.returnType) 0 else 1]}]"

        val status = RefundStatus[info.returnStatus]
        itemView.findViewById<TextView>(R.id.item_tv_status).text = "$title ${status.title}"

        GlideLoader.loadImageWithRequest(
            itemView.context, info.picUrl,
            itemView.findViewById(R.id.item_iv_cover)
        )
        itemView.findViewById<TextView>(R.id.item_tv_title).text = info.itemName
        // Quantity shows with an x prefix, so 3 reads x3.
        itemView.findViewById<TextView>(R.id.item_tv_count).text = "x${info.quantity}"
        // The tip is visible only when writeLogisticsNo is true and no logistics number is stored
        // yet, whether null or empty; otherwise it is gone.
        itemView.findViewById<TextView>(R.id.item_tv_tips).visibility =
            if (info.writeLogisticsNo && info.logisticsNo.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

}
