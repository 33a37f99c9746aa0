/*
 * Fills the fee-breakdown row of an order list from an OrderSummary. Each amount field goes
 * through PriceFormatter.formatWan into its own TextView. The optional rows (coupon, promotions
 * and date) are shown or set GONE according to their values. Because RecyclerView reuses holders,
 * each optional row is set in both branches, so a recycled view never keeps the previous order's
 * visibility. A null summary returns early and leaves the views as they were.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.R
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2

class OrderFeeHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bindFee(summary: OrderSummary?) {
        if (summary == null) return
        val tvFee = itemView.findViewById<TextView>(R.id.item_tv_fee)
        tvFee.text = PriceFormatter.formatWan(summary.reduction)

        val tvCoupon = itemView.findViewById<TextView>(R.id.item_tv_coupon)
        // The coupon row shows summary.total with a leading minus sign. The row appears only when
        // total is above zero, so a zero or negative total hides it.
        tvCoupon.text = "-" + PriceFormatter.formatWan(summary.total)
        val lyCoupon = itemView.findViewById<LinearLayout>(R.id.item_ly_coupon)
        lyCoupon.visibility = if (summary.total > 0) View.VISIBLE else View.GONE

        val tvTotal = itemView.findViewById<TextView>(R.id.item_tv_total)
        tvTotal.text = PriceFormatter.formatWan(summary.discount)

        val tvTotalPrice = itemView.findViewById<TextView>(R.id.item_tv_total_price)
        tvTotalPrice.text = PriceFormatter.formatWan(summary.payable)

        val tvTotalPriceLabel = itemView.findViewById<TextView>(R.id.item_tv_total_price_label)
        // The label depends only on whether selectedIndex equals the PAY status code. Any other
        // value, including unknown codes, picks the second label.
        tvTotalPriceLabel.text = if (summary.selectedIndex == OrderStatus.PAY.status) "待付金额" else "实付金额"
        val events: StringBuilder = StringBuilder()
        // Builds one minus-prefixed line per reduction item, in list order. For example, items
        // with reducePrice 5 and 3 give two lines joined by a single newline, with no trailing
        // newline. A null or empty list leaves the builder empty, which hides the promo row below.
        summary.reductionItems?.let { list ->
            list.forEachIndexed { index, item ->
                if (index != 0) {
                    events.append("\n")
                }
                events.append("-" + PriceFormatter.formatWan(item.reducePrice))
            }
        }
        if (events.isNotEmpty()) {
            val lyPromo = itemView.findViewById<LinearLayout>(R.id.item_ly_promo)
            lyPromo.visibility = View.VISIBLE
            val tvPromo = itemView.findViewById<TextView>(R.id.item_tv_promo)
            tvPromo.text = events.toString()
        } else {
            val lyPromo = itemView.findViewById<LinearLayout>(R.id.item_ly_promo)
            lyPromo.visibility = View.GONE
        }

        val lyDate = itemView.findViewById<LinearLayout>(R.id.item_ly_date)
        // Shipping is passed to DateUtil as a time value. Zero or negative hides the date row.
        if (summary.shipping > 0) {
            val tvDate = itemView.findViewById<TextView>(R.id.item_tv_date)
            tvDate.text = DateUtil.formatDateTime(summary.shipping)
            lyDate.visibility = View.VISIBLE
        } else {
            lyDate.visibility = View.GONE
        }
    }

    companion object {

        fun create(parent: ViewGroup): OrderFeeHolder {
            return OrderFeeHolder(inflate2(parent, R.layout.recycler_item_order_declare, false))
        }
    }
}
