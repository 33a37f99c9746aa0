/*
 * Shows a bottom sheet for choosing how to pay the given amount. Type 1 is the Ali row and type 2
 * is the WeChat row. The Ali row is selected at construction, and the WeChat row is hidden unless
 * AppGlobals.verified is set. The confirm button passes the chosen type to onSelected and then
 * closes the dialog, while the close icon dismisses without a callback. Build the dialog first,
 * then call show(), which writes the formatted amount each time.
 */
package com.obsabex.global

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.util.PriceFormatter

class PayChannelDialog(
    private val activity: BaseActivity,
    private val amount: Long,
    private val onSelected: UnaryFunction<Int, Unit>
) : View.OnClickListener {

    private val rootView = View.inflate(activity, R.layout.dialog_star_zone, null)
    private val dialog: Dialog
    /**
     * This is the selected channel: 1 for Ali (the default) and 2 for WeChat. selectPayType is the
     * only code that changes it.
     */
    private var payType = 1

    init {
        val builder = AlertDialog.Builder(activity)
        builder.setView(rootView)
        dialog = builder.create()
        val dialogWindow = dialog.window!!
        // An empty BitmapDrawable replaces the AlertDialog's default window background.
        dialogWindow.setBackgroundDrawable(BitmapDrawable())
        dialogWindow.attributes.windowAnimations = R.style.dialog_bottom_anim

        rootView.findViewById<ImageView>(R.id.dialog_iv_close).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.item_ly_pay_wechat).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.item_ly_pay_ali).setOnClickListener(this)
        // When the row is hidden it can't be clicked, so payType can only reach 2 when verified is
        // true.
        rootView.findViewById<LinearLayout>(R.id.item_ly_pay_wechat).visibility =
            if (AppGlobals.verified) View.VISIBLE else View.GONE
        rootView.findViewById<TextView>(R.id.dialog_btn).setOnClickListener(this)

        // This makes the check icons match the default payType before the first show().
        selectPayType(payType)
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun show() {
        rootView.findViewById<TextView>(R.id.item_tv_amount).text =
            PriceFormatter.format(amount, "")
        dialog.show()
        // The window is changed after show(): it is pinned to the bottom and widened to full
        // width. Reassigning the attributes is what applies the width change.
        val dialogWindow = dialog.window!!
        dialogWindow.setGravity(Gravity.BOTTOM)
        val lp = dialogWindow.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialogWindow.attributes = lp
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.dialog_iv_close) {
            dismiss()
        } else if (v?.id == R.id.item_ly_pay_ali) {
            selectPayType(1)
        } else if (v?.id == R.id.item_ly_pay_wechat) {
            selectPayType(2)
        } else if (v?.id == R.id.dialog_btn) {
            // The callback runs before dismiss, so it receives the channel selected at that
            // moment.
            onSelected.invoke(payType)
            dismiss()
        }
    }

    /**
     * Both icons are reset before one is ticked. Any type other than 1 or 2 is still stored, but
     * leaves both rows unticked.
     */
    private fun selectPayType(type: Int) {
        payType = type
        rootView.findViewById<ImageView>(R.id.item_iv_pay_ali).setImageResource(R.drawable.gou_dis)
        rootView.findViewById<ImageView>(R.id.item_iv_pay_wechat)
            .setImageResource(R.drawable.gou_dis)

        when (type) {
            1 -> {
                rootView.findViewById<ImageView>(R.id.item_iv_pay_ali)
                    .setImageResource(R.drawable.gou_sel)
            }
            2 -> {
                rootView.findViewById<ImageView>(R.id.item_iv_pay_wechat)
                    .setImageResource(R.drawable.gou_sel)
            }
        }
    }
}
