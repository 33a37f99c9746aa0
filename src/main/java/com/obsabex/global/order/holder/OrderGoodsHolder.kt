/*
 * Binds one purchased goods line in an order: cover image, code, labelled title, price and
 * quantity, then the refund area. bindData stores the form as the row tag and ends by calling
 * bindRefundStatus, which picks between an action button (with a second retry button) and a plain
 * status label. bindClickListener gives the row and both refund buttons one shared listener, so
 * the listener tells them apart by view and reads the OrderFormState from their tags.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.R
import com.obsabex.global.getColorCompat
import com.obsabex.global.order.refund.RefundStatus
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.SpannableUtil
import com.obsabex.global.util.inflate2
import com.obsabex.network.NetConfig

class OrderGoodsHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Read once from the item view's context when the holder is built and reused for the label
     * prefix of every bound title.
     */
    private var highlightColor = itemView.getColorCompat(R.color.color_ffc000)

    companion object FACTORY {
        fun create(parent: ViewGroup) =
            OrderGoodsHolder(parent.inflate2(R.layout.item_merchant_goods_v4))
    }

    private fun bindRefundStatus(form: OrderFormState) {
        // All three refund views start hidden so a recycled row never keeps a button or label from
        // its previous item.
        itemView.findViewById<TextView>(R.id.item_tv_refund).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.item_tv_refund_again).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.item_tv_refund_status).visibility = View.GONE

        if (form.required) {
            val orderStatus = OrderStatus.findByStatus(form.state)
            val refundStatus = RefundStatus[form.type]

            itemView.findViewById<TextView>(R.id.item_tv_refund).tag = form
            itemView.findViewById<TextView>(R.id.item_tv_refund_again).tag = form

            var needRefund = false
            when (orderStatus) {
                OrderStatus.SHIP -> {
                    needRefund = true
                    itemView.findViewById<TextView>(R.id.item_tv_refund).text = "退款"
                }
                OrderStatus.DELIVERY -> {
                    needRefund = true
                    itemView.findViewById<TextView>(R.id.item_tv_refund).text = "退货退款"
                }
                OrderStatus.SUCCESS, OrderStatus.COMMENTED -> {
                    // Whole days since form.timeout, by integer division: 6.9 days gives 6, which
                    // still shows the after-sale button, while 7 days does not; a timeout of zero
                    // or less never shows it.
                    val delta = NetConfig.serverTime - form.timeout
                    if (form.timeout > 0 && delta / DateUtil.millisPerDay < 7L) {
                        needRefund = true
                        itemView.findViewById<TextView>(R.id.item_tv_refund).text = "申请售后"
                    }
                }
                else -> Unit
            }

            if (needRefund) {
                itemView.findViewById<TextView>(R.id.item_tv_refund).visibility = View.VISIBLE
                // Once a button is shown, the refund state replaces its text: pending states read
                // as refunding, REJECT shows failure plus the retry button, SUCCESS shows success.
                when (refundStatus) {
                    RefundStatus.WAIT_PAY, RefundStatus.CHECK, RefundStatus.PASS ->
                        itemView.findViewById<TextView>(R.id.item_tv_refund).text = "退款中"
                    RefundStatus.REJECT -> {
                        itemView.findViewById<TextView>(R.id.item_tv_refund).text = "售后失败"
                        itemView.findViewById<TextView>(R.id.item_tv_refund_again).visibility =
                            View.VISIBLE
                    }
                    RefundStatus.SUCCESS ->
                        itemView.findViewById<TextView>(R.id.item_tv_refund).text = "售后成功"
                    else -> Unit
                }

            }

            // A successful refund is shown on the button even when the order status produced no
            // button, e.g. a SUCCESS order older than seven days.
            if (refundStatus == RefundStatus.SUCCESS) {
                itemView.findViewById<TextView>(R.id.item_tv_refund).text = "售后成功"
                itemView.findViewById<TextView>(R.id.item_tv_refund).visibility =
                    View.VISIBLE
            }
        } else {
            // Forms without the required flag get only the read-only label; an unknown type sets
            // empty text yet still makes the label visible.
            val status = when (RefundStatus[form.type]) {
                RefundStatus.CHECK, RefundStatus.PASS, RefundStatus.WAIT_PAY -> "退款中"
                RefundStatus.REJECT -> "售后失败"
                RefundStatus.SUCCESS -> "售后成功"
                else -> ""
            }
            itemView.findViewById<TextView>(R.id.item_tv_refund_status).text = status
            itemView.findViewById<TextView>(R.id.item_tv_refund_status).visibility =
                View.VISIBLE
        }
    }

    fun bindData(form: OrderFormState?) {
        if (form == null) return

        itemView.tag = form
        GlideLoader.loadImageWithCrossFade(
            itemView.context,
            ImageUrls.appendSuffixIfImage(form.phone, ImageUrls.defaultSuffix()),
            itemView.findViewById<ImageView>(R.id.item_iv_cover),
            placeholderRes = R.drawable.ic_image_placeholder
        )

        itemView.findViewById<TextView>(R.id.item_tv_subtitle).text = form.code
        // 商品名称
        var labelTitle = when (form.label) {
            "pflash" -> ""
            "pgroupbuy" -> "【团购】"
            "pfullreduction" -> "【满减】"
            else -> ""
        }

        if (form.checked) {
            labelTitle += "【星选】"
        }

        var title: CharSequence? = form.address
        // Only a non-empty prefix triggers styled text with highlightColor; otherwise the plain
        // address is shown.
        if (labelTitle.isNotEmpty()) {
            title = SpannableUtil.createStyledText("", labelTitle, form.address, highlightColor)
        }

        itemView.findViewById<TextView>(R.id.item_tv_title).text = title
        val originAmount = if (form.remark.isEmpty()) form.limit else form.limit
        itemView.findViewById<TextView>(R.id.item_tv_price).text =
            PriceFormatter.formatWan(originAmount)
        // 商品数量
        itemView.findViewById<TextView>(R.id.item_tv_count).text =
            "x${form.sortIndex}"

        bindRefundStatus(form)
    }

    fun bindClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.item_tv_refund).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.item_tv_refund_again)
            .setOnClickListener(listener)

    }
}
