/*
 * Binds an order's footer row: an item-count and price summary, plus a bar of action buttons
 * chosen by order status. setClickListeners hangs one shared listener on all seven buttons.
 * bindFooter stores the bound OrderDetailState in each button's tag, so a click handler can tell
 * which order was tapped; the two calls can come in either order. bindFooter first hides every
 * button and the action bar, then re-shows only those the status calls for, and finally sets the
 * item's bottom margin.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.R
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.dpToPx
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2
import com.obsabex.network.NetConfig

class OrderFooterHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun setClickListeners(listener: View.OnClickListener?) {
        itemView.findViewById<TextView>(R.id.item_tv_cancel).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.item_tv_delete).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.item_tv_comment).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.item_tv_transport).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.item_tv_addr).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.item_tv_pay).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.item_tv_confirm).setOnClickListener(listener)
    }

    fun bindFooter(detail: OrderDetailState?) {
        // A null detail returns before anything is reset, so the previous bind's tags and
        // visibility stay in place.
        if (detail == null) return
        val tvCancel: TextView = itemView.findViewById(R.id.item_tv_cancel)
        tvCancel.tag = detail
        val tvDel: TextView = itemView.findViewById(R.id.item_tv_delete)
        tvDel.tag = detail
        val tvComment: TextView = itemView.findViewById(R.id.item_tv_comment)
        tvComment.tag = detail
        val tvAddr: TextView = itemView.findViewById(R.id.item_tv_addr)
        tvAddr.tag = detail
        val tvTogo = itemView.findViewById<TextView>(R.id.item_tv_transport)
        tvTogo.tag = detail
        val tvPay: TextView = itemView.findViewById(R.id.item_tv_pay)
        tvPay.tag = detail
        val tvTake = itemView.findViewById<TextView>(R.id.item_tv_confirm)
        tvTake.tag = detail

        val tvSum = itemView.findViewById<TextView>(R.id.item_tv_sum)
        tvSum.text = "共" + detail.count + "件商品 合计："

        val tvPrice = itemView.findViewById<TextView>(R.id.item_tv_price)
        tvPrice.text = PriceFormatter.formatWan(detail.startTime)

        val lySumTotal = itemView.findViewById<LinearLayout>(R.id.item_ly_sum_total)
        // The extra total row shows only when timestamp is above zero. The formatted value is
        // converted to text before display.
        if (detail.timestamp > 0) {
            lySumTotal.visibility = View.VISIBLE
            val tvSumTotal = itemView.findViewById<TextView>(R.id.item_tv_sum_total)
            tvSumTotal.text = PriceFormatter.formatWan(detail.timestamp).toString()
        } else {
            lySumTotal.visibility = View.GONE
        }

        val lyOperate = itemView.findViewById<LinearLayout>(R.id.item_ly_operator)
        // Every action view is set to GONE first, so each status branch need only switch on its
        // own buttons. Without this reset, a recycled holder would keep buttons from another
        // order.
        lyOperate.visibility = View.GONE
        tvCancel.visibility = View.GONE
        tvAddr.visibility = View.GONE
        tvPay.visibility = View.GONE
        tvDel.visibility = View.GONE
        tvComment.visibility = View.GONE
        tvTogo.visibility = View.GONE
        tvTake.visibility = View.GONE
        // The buttons are chosen by the status found for sequence. The status for position is
        // looked up separately and only decides the comment button below.
        val position = OrderStatus.findByStatus(detail.sequence)
        val selected = OrderStatus.findByStatus(detail.position)
        when (position) {
            OrderStatus.PAY -> {
                tvCancel.visibility = View.VISIBLE
                tvAddr.visibility = if (detail.enabled) View.VISIBLE else View.GONE
                tvPay.visibility = View.VISIBLE

                lyOperate.visibility = View.VISIBLE
                //剩余可支付时间
                val start: Long = AppGlobals.sessionTimeout - (NetConfig.serverTime - detail.amount)
                if (start > 0) {
                    tvPay.text = "付款 " + DateUtil.formatMinuteSecond(start)
                } else {
                    lyOperate.visibility = View.GONE
                }
            }
            OrderStatus.SHIP -> {
                tvAddr.visibility = if (detail.enabled) View.VISIBLE else View.GONE
                tvTogo.visibility = View.VISIBLE
                lyOperate.visibility = View.VISIBLE
            }
            OrderStatus.DELIVERY -> {
                tvTogo.visibility = View.VISIBLE
                tvTake.visibility = View.VISIBLE
                lyOperate.visibility = View.VISIBLE
            }
            // Both finished statuses show the transport button. The comment button appears only
            // when position maps to SUCCESS.
            OrderStatus.COMMENTED, OrderStatus.SUCCESS -> {
                if (selected == OrderStatus.SUCCESS) {
                    tvComment.visibility = View.VISIBLE
                }
                tvTogo.visibility = View.VISIBLE
                lyOperate.visibility = View.VISIBLE
            }
            else -> Unit
        }

        var bottom = 0
        // An unselected detail gets a 10dp bottom gap. A selected one gets no gap and loses the
        // action bar, overriding whatever the status branch showed.
        if (!detail.selected) bottom = dpToPx(10) else lyOperate.visibility = View.GONE
        val marginLayoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        marginLayoutParams.bottomMargin = bottom
        // Assigning the params back is what applies the new margin to the laid-out item.
        itemView.layoutParams = marginLayoutParams
    }

    companion object {

        fun create(parent: ViewGroup): OrderFooterHolder {
            return OrderFooterHolder(
                inflate2(
                    parent,
                    R.layout.recycler_item_order_footer,
                    false
                )
            )
        }
    }
}
