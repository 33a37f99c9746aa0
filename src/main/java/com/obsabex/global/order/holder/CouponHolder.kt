/*
 * Fills an order's settlement header row: price lines taken from the order's numeric fields, a
 * coupon row, a full-reduction promotion row and an optional extra-discount row. create inflates
 * the header layout, bindData writes every field from the order, coupon and reduction list, and
 * bindClickListener wires only the coupon row. A null order makes bindData return before touching
 * any view, so a recycled row keeps what it showed before.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.R
import com.obsabex.global.dpToPx
import com.obsabex.global.getColorCompat
import com.obsabex.global.http.entity.bean.CouponInfo
import com.obsabex.global.http.entity.bean.Reduction
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2

class CouponHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object FACTORY {
        fun create(parent: ViewGroup): CouponHolder {
            val view = parent.inflate2(R.layout.view_take_out_order_item_settled_header)
            return CouponHolder(view)
        }
    }

    fun bindData(
        order: OrderTimestamps?, coupon: CouponInfo?,
        takeOutReductionDOList: List<Reduction>?
    ) {
        if (order == null) {
            return
        }
        // Only status 1 sets a 10 dp top margin; other statuses leave the current layout params as
        // they are.
        if (order.status == 1) {
            val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin = dpToPx(10)
            itemView.layoutParams = layoutParams
        }

        // 订单总额
        itemView.findViewById<TextView>(R.id.item_tv_total).text =
            PriceFormatter.formatWan(order.paidAt - order.updatedAt)
        //商品金额
        itemView.findViewById<TextView>(R.id.item_tv_price).text =
            PriceFormatter.formatWan(order.paidAt - order.createdAt)
        //配送费
        itemView.findViewById<TextView>(R.id.item_tv_fee).text =
            PriceFormatter.formatWan(order.createdAt)

        // 优惠券
        if (coupon != null) {
            itemView.findViewById<TextView>(R.id.item_tv_coupon).text =
                "满${coupon.threshold()}-${coupon.amount()}"
            itemView.findViewById<TextView>(R.id.item_tv_coupon)
                .setTextColor(itemView.context.getColorCompat(R.color.color_ffc000))
            // Overwrites the total written above, so the denomination is subtracted from the same
            // paidAt minus updatedAt value, e.g. paidAt 5000, updatedAt 800 and denomination 500
            // give formatWan(3700).
            itemView.findViewById<TextView>(R.id.item_tv_total).text =
                PriceFormatter.formatWan(order.paidAt - order.updatedAt - coupon.denomination)

            itemView.findViewById<TextView>(R.id.item_tv_coupon)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right_arrow, 0)
        } else {
            // Without a coupon the row shows the none-available text in the unused color and drops
            // its arrow, undoing what a previous coupon bind set.
            itemView.findViewById<TextView>(R.id.item_tv_coupon).text = "暂无可用"
            itemView.findViewById<TextView>(R.id.item_tv_coupon)
                .setTextColor(itemView.context.getColorCompat(R.color.title_coupon_not_used))
            itemView.findViewById<TextView>(R.id.item_tv_coupon)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        }

        // Each rule of every reduction is written as 满full-reduce plus a full-width comma, so two
        // rules build 满a-b，满c-d， before trimming.
        val buffer = StringBuilder()
        takeOutReductionDOList?.forEach {
            it.fullReduceList?.forEach { reduce ->
                buffer.append("满")
                    .append(PriceFormatter.formatYuanCompact(reduce.fullPrice, ""))
                    .append("-")
                    .append(PriceFormatter.formatYuanCompact(reduce.reducePrice, ""))
                    .append("，")
            }
        }

        if (buffer.isNotEmpty()) {
            // Drops the trailing comma left by the loop; an empty buffer (null list, null rule
            // lists or no rules) hides the promotion row and its divider instead.
            buffer.deleteCharAt(buffer.length - 1)
            itemView.findViewById<TextView>(R.id.item_tv_promo).text = buffer.toString()

            itemView.findViewById<LinearLayout>(R.id.item_ly_promo).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.item_divider_discount).visibility = View.VISIBLE
        } else {
            itemView.findViewById<LinearLayout>(R.id.item_ly_promo).visibility = View.GONE
            itemView.findViewById<View>(R.id.item_divider_discount).visibility = View.GONE
        }

        // The extra-discount row appears only for a positive expireAt, shown with a leading minus;
        // zero or negative hides the row and its divider.
        if (order.expireAt > 0) {
            itemView.findViewById<TextView>(R.id.item_tv_other).text =
                "-${PriceFormatter.formatDiscount(order.expireAt)}"
            itemView.findViewById<LinearLayout>(R.id.item_ly_other).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.item_divider_other).visibility = View.VISIBLE
        } else {
            itemView.findViewById<LinearLayout>(R.id.item_ly_other).visibility = View.GONE
            itemView.findViewById<View>(R.id.item_divider_other).visibility = View.GONE
        }
    }

    /**
     * A null listener clears the click handler on the coupon row.
     */
    fun bindClickListener(listener: View.OnClickListener?) {
        itemView.findViewById<LinearLayout>(R.id.item_ly_coupon).setOnClickListener(listener)
    }

}
