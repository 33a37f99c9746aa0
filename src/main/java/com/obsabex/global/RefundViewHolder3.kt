/*
 * Shows one refund entry: its price, reason, order number, apply time and an optional feedback
 * block. bind puts the entry on the copy button's tag, so the single listener from setCopyListener
 * can read which entry was tapped.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.RefundSkuInfo
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2
import kotlinx.android.synthetic.main.item_list_refund3.view.*

class RefundViewHolder3: RecyclerView.ViewHolder {

    companion object {

        fun create(parent: ViewGroup): RefundViewHolder3 {

            val view = parent.inflate2(R.layout.item_list_refund3)
            return RefundViewHolder3(view)
        }
    }

    constructor(view: View): super(view) {

    }

    fun setCopyListener(listener: View.OnClickListener?) {

        itemView.refund_tv_copy.setOnClickListener(listener)
    }

    fun bind(info: RefundSkuInfo?) {

        // A null entry returns early, and the views keep whatever the last bind set.
        if (info == null) return 

        itemView.refund_tv_copy.tag = info

        // The item price is used whenever no actual price is present.
        val actualPrice = info.actualPrice ?: info.itemPrice
        itemView.refund_tv_price.text = PriceFormatter.formatWan(actualPrice)

        // When reasonOption is null or empty, the free-text reason is shown instead.
        itemView.refund_tv_option.text = info.reasonOption.takeIf {
            !it.isNullOrEmpty()
        }?: info.reason

        itemView.refund_tv_order.text = info.orderNo

        itemView.refund_tv_date_apply.text = DateUtil.formatDateTime(info.createTime)

        // Both branches set the visibility, so a recycled row never shows another entry's
        // feedback.
        if (!info.checkMessage.isNullOrEmpty()) {

            itemView.refund_tv_feedback.text = info.checkMessage
            itemView.refund_ly_feedback.visibility = View.VISIBLE
        }else {
            itemView.refund_ly_feedback.visibility = View.GONE
        }
    }
}
