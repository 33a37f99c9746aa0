/*
 * Renders the payment method chooser for an order, with Alipay, WeChat, prepaid balance and star
 * card rows that each carry a radio image. bindPayOptions repaints everything from its arguments
 * on each call. It resets every radio before marking one, picks the balance and star row colors
 * and icons by comparing each balance with price, and hides rows whose balance is zero or less.
 * Clicks are not handled here; setClickListener hands one caller-supplied listener to all four
 * rows.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.R
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.getColorCompat
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate

class PayOptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * This color marks a row whose balance can cover the price, and shortColor marks one that
     * cannot.
     */
    private val enoughColor: Int
    private val shortColor: Int

    init {
        enoughColor = itemView.context.getColorCompat(R.color.color_text_gray)
        shortColor = itemView.context.getColorCompat(R.color.cd_main_text_color)
    }

    /**
     * price, balance and starBalance are compared directly, so they must share one unit. payType
     * 1, 2, 3 and 5 select Alipay, WeChat, balance and star respectively, and any other value, 4
     * included, leaves every radio unselected.
     */
    fun bindPayOptions(price: Long, payType: Int, balance:Long, starBalance: Long, support: Boolean) {

        itemView.findViewById<TextView>(R.id.item_tv_pay_balance)
            .text = "预存款支付（剩余：${
            PriceFormatter.formatWan(balance)
        }）"
        itemView.findViewById<TextView>(R.id.item_tv_pay_star)
            .text = "星卡支付（剩余：${
            PriceFormatter.formatWan(starBalance)
        }）"
        // All four radios are reset first so that a holder reused with a new payType never shows
        // two selections.
        itemView.findViewById<ImageView>(R.id.item_iv_pay_ali).setImageResource(R.drawable.cl_icon_radio_normal)
        itemView.findViewById<ImageView>(R.id.item_iv_pay_wechat).setImageResource(R.drawable.cl_icon_radio_normal)
        itemView.findViewById<ImageView>(R.id.item_iv_pay_balance).setImageResource(R.drawable.cl_icon_radio_normal)
        itemView.findViewById<ImageView>(R.id.item_iv_pay_star).setImageResource(R.drawable.cl_icon_radio_normal)
        when (payType) {
            1 -> itemView.findViewById<ImageView>(R.id.item_iv_pay_ali).setImageResource(R.drawable.cl_icon_radio_selected)
            2 -> itemView.findViewById<ImageView>(R.id.item_iv_pay_wechat).setImageResource(R.drawable.cl_icon_radio_selected)
            3 -> itemView.findViewById<ImageView>(R.id.item_iv_pay_balance).setImageResource(R.drawable.cl_icon_radio_selected)
            5 -> itemView.findViewById<ImageView>(R.id.item_iv_pay_star).setImageResource(R.drawable.cl_icon_radio_selected)
        }

        // The WeChat row is shown only when AppGlobals.verified is true. payType 2 still marks
        // its radio even while the row is hidden.
        itemView.findViewById<LinearLayout>(R.id.item_ly_pay_wechat).visibility =
            if (AppGlobals.verified) View.VISIBLE else View.GONE

        // Example: price 100 and balance 50 show the row in shortColor with the error icon, while
        // balance 0 hides the row whatever the price.
        if (balance > 0) {
            if (balance >= price) {
                itemView.findViewById<TextView>(R.id.item_tv_pay_balance).setTextColor(enoughColor)
                itemView.findViewById<TextView>(R.id.item_tv_pay_balance)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.cd_icon_filled_info, 0, 0, 0
                    )
            } else {
                itemView.findViewById<TextView>(R.id.item_tv_pay_balance).setTextColor(shortColor)
                itemView.findViewById<TextView>(R.id.item_tv_pay_balance)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.cd_icon_filled_info_error, 0, 0, 0
                    )
            }
            itemView.findViewById<LinearLayout>(R.id.item_ly_pay_balance).visibility = View.VISIBLE
        } else {
            itemView.findViewById<LinearLayout>(R.id.item_ly_pay_balance).visibility = View.GONE
        }

        if (starBalance > 0) {
            // Unlike the balance row, the star row also needs support to be true, so a star
            // balance that covers the price still shows the failure icon and shortColor when
            // support is false.
            if (support && starBalance >= price) {
                itemView.findViewById<TextView>(R.id.item_tv_pay_star).setTextColor(enoughColor)
                itemView.findViewById<TextView>(R.id.item_tv_pay_star).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.cd_icon_notice_success, 0, 0, 0
                )
            } else {
                itemView.findViewById<TextView>(R.id.item_tv_pay_star).setTextColor(shortColor)
                itemView.findViewById<TextView>(R.id.item_tv_pay_star)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.cd_icon_notice_false, 0, 0, 0
                    )
            }
            itemView.findViewById<LinearLayout>(R.id.item_ly_pay_star).visibility = View.VISIBLE
        } else {
            itemView.findViewById<LinearLayout>(R.id.item_ly_pay_star).visibility = View.GONE
        }
    }

    /**
     * The same listener instance receives each row's LinearLayout as the clicked view, and passing
     * null removes any listener set earlier.
     */
    fun setClickListener(clickListener: View.OnClickListener?) {
        itemView.findViewById<LinearLayout>(R.id.item_ly_pay_wechat).setOnClickListener(clickListener)
        itemView.findViewById<LinearLayout>(R.id.item_ly_pay_ali).setOnClickListener(clickListener)
        itemView.findViewById<LinearLayout>(R.id.item_ly_pay_balance).setOnClickListener(clickListener)
        itemView.findViewById<LinearLayout>(R.id.item_ly_pay_star).setOnClickListener(clickListener)
    }

    companion object factory {

        fun create(parent: ViewGroup): PayOptionViewHolder {
            return PayOptionViewHolder(parent.inflate(R.layout.cl_item_pay_type))
        }
    }
}
