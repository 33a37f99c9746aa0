/*
 * Draws a refund's progress as up to five numbered steps joined by lines, and lights each step the
 * record's status has reached. bind always starts from resetStatusViews, so a recycled row never
 * keeps highlights from its previous record, and a null record shows every step dimmed. The
 * optional return-goods step stays hidden unless the record asks for it, and the numbers on the
 * last two steps shift to match.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.RefundSkuInfo
import com.obsabex.global.order.refund.RefundStatus
import com.obsabex.global.util.inflate2

class RefundViewHolder(view: View): RecyclerView.ViewHolder(view) {

    /**
     * Both colors are resolved once per holder from the item view's context and reused by every
     * reset and bind.
     */
    private val inactiveColor: Int
    private val activeColor: Int

    init {
        val context = itemView.context
        inactiveColor = context.getColorCompat(R.color.color_step_inactive)
        activeColor = context.getColorCompat(R.color.color_theme_red)
    }

    // Dims every step and line before the reached ones are highlighted
    private fun resetStatusViews() {
        // An alpha of 0.67 marks a step as not yet reached; bind raises it to 1 for reached steps.
        itemView.findViewById<TextView>(R.id.refund_tv_status_1).alpha = .67f
        itemView.findViewById<TextView>(R.id.refund_tv_status_2).alpha = .67f
        itemView.findViewById<TextView>(R.id.refund_tv_status_3).alpha = .67f
        itemView.findViewById<TextView>(R.id.refund_tv_status_4).alpha = .67f
        itemView.findViewById<TextView>(R.id.refund_tv_status_5).alpha = .67f
        itemView.findViewById<TextView>(R.id.refund_tv_status_11).setBackgroundResource(R.drawable.bg_refund_step_inactive)
        itemView.findViewById<TextView>(R.id.refund_tv_status_22).setBackgroundResource(R.drawable.bg_refund_step_inactive)
        itemView.findViewById<TextView>(R.id.refund_tv_status_33).setBackgroundResource(R.drawable.bg_refund_step_inactive)
        itemView.findViewById<TextView>(R.id.refund_tv_status_44).setBackgroundResource(R.drawable.bg_refund_step_inactive)
        itemView.findViewById<TextView>(R.id.refund_tv_status_55).setBackgroundResource(R.drawable.bg_refund_step_inactive)
        itemView.findViewById<View>(R.id.refund_line_12).setBackgroundColor(inactiveColor)
        itemView.findViewById<View>(R.id.refund_line_23).setBackgroundColor(inactiveColor)
        itemView.findViewById<View>(R.id.refund_line_34).setBackgroundColor(inactiveColor)
        itemView.findViewById<View>(R.id.refund_line_45).setBackgroundColor(inactiveColor)
        // Hidden by default, so a row bound earlier with the return-goods step does not show it
        // for a record without one.
        itemView.findViewById<TextView>(R.id.refund_tv_status_3).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.refund_tv_status_33).visibility = View.GONE
    }

    fun bind(info: RefundSkuInfo?) {
        // Must run before the null check and before any highlighting, because the checks below
        // only ever switch views to the active look.
        resetStatusViews()
        if (info == null) return

        // Each check is a separate >= comparison against a RefundStatus value. A step therefore
        // lights for any returnStatus at or above its threshold, and a higher status never turns
        // off the steps lit before it.
        if (info.returnStatus >= RefundStatus.CHECK.status) {
            itemView.findViewById<TextView>(R.id.refund_tv_status_1).alpha = 1f
            itemView.findViewById<TextView>(R.id.refund_tv_status_11).setBackgroundResource(R.drawable.bg_refund_step_active)
        }
        if (info.returnStatus >= RefundStatus.PASS.status) {
            itemView.findViewById<TextView>(R.id.refund_tv_status_2).alpha = 1f
            itemView.findViewById<TextView>(R.id.refund_tv_status_22).setBackgroundResource(R.drawable.bg_refund_step_active)

            itemView.findViewById<View>(R.id.refund_line_12).setBackgroundColor(activeColor)
        }
        // The return-goods step appears only when waitingBuyerReturnGoods is set;
        // reachWaitingBuyerReturnGoods then decides whether it shows as active or stays visible
        // but dimmed.
        if (info.waitingBuyerReturnGoods) {
            itemView.findViewById<TextView>(R.id.refund_tv_status_3).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.refund_tv_status_33).visibility = View.VISIBLE
            if (info.reachWaitingBuyerReturnGoods) {
                itemView.findViewById<TextView>(R.id.refund_tv_status_3).alpha = 1f
                itemView.findViewById<TextView>(R.id.refund_tv_status_33).setBackgroundResource(R.drawable.bg_refund_step_active)

                itemView.findViewById<View>(R.id.refund_line_23).setBackgroundColor(activeColor)
            }
        }

        // Step numbers shift by one when the return-goods step is shown
        itemView.findViewById<TextView>(R.id.refund_tv_status_44).text = if (info.waitingBuyerReturnGoods) "4" else "3"
        itemView.findViewById<TextView>(R.id.refund_tv_status_55).text = if (info.waitingBuyerReturnGoods) "5" else "4"

        // Reaching WAIT_PAY also marks step three and its line active. When the return-goods step
        // is hidden, those step views stay GONE, so only the lines and step four change visibly.
        if (info.returnStatus >= RefundStatus.WAIT_PAY.status) {
            itemView.findViewById<TextView>(R.id.refund_tv_status_3).alpha = 1f
            itemView.findViewById<TextView>(R.id.refund_tv_status_33).setBackgroundResource(R.drawable.bg_refund_step_active)

            itemView.findViewById<TextView>(R.id.refund_tv_status_4).alpha = 1f
            itemView.findViewById<TextView>(R.id.refund_tv_status_44).setBackgroundResource(R.drawable.bg_refund_step_active)

            itemView.findViewById<View>(R.id.refund_line_23).setBackgroundColor(activeColor)
            itemView.findViewById<View>(R.id.refund_line_34).setBackgroundColor(activeColor)
        }
        // SUCCESS lights only the last step and the line into it; the steps before it light
        // through their own thresholds.
        if (info.returnStatus >= RefundStatus.SUCCESS.status) {
            itemView.findViewById<TextView>(R.id.refund_tv_status_5).alpha = 1f
            itemView.findViewById<TextView>(R.id.refund_tv_status_55).setBackgroundResource(R.drawable.bg_refund_step_active)

            itemView.findViewById<View>(R.id.refund_line_45).setBackgroundColor(activeColor)
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup) = RefundViewHolder(parent.inflate2(R.layout.item_refund_progress))
    }
}
