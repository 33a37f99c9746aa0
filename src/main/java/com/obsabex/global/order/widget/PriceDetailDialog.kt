/*
 * A bottom dialog that shows an order's price breakdown: the total before discount, the discount
 * and the amount to pay. The constructor builds and fills the dialog at once, so the prices are
 * fixed when it is created, and show() then places it full width at the bottom. The confirm button
 * runs the optional callback from setCallback and then dismisses, while the close icon only
 * dismisses.
 */
package com.obsabex.global.order.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.obsabex.global.R
import com.obsabex.global.util.PriceFormatter

class PriceDetailDialog(
    private val activity: Activity,
    private val totalPrice: Long,
    private val discountPrice: Long,
    // Accepted but not shown in this dialog.
    shippingPrice: Long
) : View.OnClickListener {

    private val dialog: Dialog
    /**
     * Null by default, in which case confirm only dismisses the dialog.
     */
    private var callback: (() -> Unit)? = null

    override fun onClick(v: View?) {
        if (v?.id == R.id.dialog_cart_iv_details_close) {
            dismiss()
        } else if (v?.id == R.id.dialog_cart_btn) {
            callback?.invoke()
            dismiss()
        }
    }

    init {
        dialog = Dialog(activity, R.style.dialog_button)
        dialog.setContentView(R.layout.dialog_cart_price_detail_layout)

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogBottomStyle

        populateViews()
    }

    private fun populateViews() {
        // When the activity is already destroyed, no listeners or prices are set and the views
        // keep their layout contents.
        if (activity.isDestroyed) return

        dialog.findViewById<ImageView>(R.id.dialog_cart_iv_details_close).setOnClickListener(this)
        dialog.findViewById<TextView>(R.id.dialog_cart_btn).setOnClickListener(this)

        // totalPrice is the amount to pay, so the total before discount is totalPrice +
        // discountPrice; for example, paying 9000 with 1000 off shows 10000.
        dialog.findViewById<TextView>(R.id.dialog_cart_tv_details_total_price).setText(PriceFormatter.formatWan(totalPrice + discountPrice))
        dialog.findViewById<TextView>(R.id.dialog_cart_tv_details_total_discount_price).setText(PriceFormatter.formatWan(discountPrice))

        dialog.findViewById<TextView>(R.id.dialog_cart_tv_details_total_pay_price).setText(PriceFormatter.formatWan(totalPrice))
        // A discount of zero or less hides both the discount label and its amount.
        if (discountPrice <= 0) {
            dialog.findViewById<TextView>(R.id.dialog_cart_tv_details_total_discount_price_label).visibility = View.GONE
            dialog.findViewById<TextView>(R.id.dialog_cart_tv_details_total_discount_price).visibility = View.GONE
        }
    }

    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    fun show() {
        dialog.show()
        val window = dialog.window!!

        window.setGravity(Gravity.BOTTOM)
        val attributes = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = attributes
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
