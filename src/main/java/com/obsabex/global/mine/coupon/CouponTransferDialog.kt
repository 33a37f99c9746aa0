/*
 * Transfers one coupon or voucher to another member found by ID or phone number. Each edit in the
 * input field starts a member lookup. PhoneLookupCallback shows the found member, enables the
 * transfer button and writes account, which this dialog shares with that callback. A transfer tap
 * passes the item's id and the account's userId to onConfirm and closes the dialog.
 */
package com.obsabex.global.mine.coupon

import android.app.Activity
import android.app.Dialog
import android.text.Editable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.obsabex.global.BinaryFunction
import com.obsabex.global.DisplayUtil
import com.obsabex.global.OrderApi
import com.obsabex.global.R
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.http.entity.bean.AccountInfo
import com.obsabex.global.http.entity.bean.CouponInfo
import com.obsabex.global.http.entity.bean.VouchersInfo
import com.obsabex.global.widget.TextWatcherAdapter

class CouponTransferDialog(
    internal val activity: Activity,
    private val coupon: CouponInfo?,
    private val vouchers: VouchersInfo?,
    private val onConfirm: BinaryFunction<Long, Long, Unit>
) : View.OnClickListener {
    /**
     * Created once in init; show and dismiss both act on this instance.
     */
    private var dialog: Dialog
    /**
     * This is written by PhoneLookupCallback. It is null until a lookup returns a member, and it
     * is reset to null when a lookup finds none or the input is cleared.
     */
    internal var account: AccountInfo? = null


    init {
        dialog = Dialog(activity, R.style.MefnDialog)
        dialog.setContentView(R.layout.dialog_coupon_transfer)
        dialog.findViewById<View>(R.id.dialog_iv_close).setOnClickListener(this)
        dialog.findViewById<View>(R.id.dialog_tv_transfer).setOnClickListener(this)
        (dialog.findViewById<View>(R.id.dialog_ed_phone) as EditText).addTextChangedListener(object :
            TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                // Every non-empty edit sends its own request, so typing three characters sends
                // three lookups; the callback drops replies that no longer match the field.
                if (s.isNotEmpty()) lookupAccount() else account = null
            }
        })
        // When a voucher is passed in, the title text is replaced.
        if (vouchers != null){
            dialog.findViewById<TextView>(R.id.dialog_tv_title)
                .text = "转赠提货券"
        }
    }

    private fun lookupAccount() {
        val edPhone = dialog.findViewById<EditText>(R.id.dialog_ed_phone)
        val phone = edPhone.text.toString()
        OrderApi.getApi().loginMember(Pair("idOrMobile", phone))
            .enqueue(
                PhoneLookupCallback(
                    dialog,
                    activity,
                    this,
                    phone
                )
            )
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.dialog_iv_close) {
            dismiss()
        } else if (v != null && v.id == R.id.dialog_tv_transfer) {
            // Until a lookup has filled account, a transfer tap does nothing.
            if (account != null) {
                // The coupon's id is sent together with the looked-up member's userId.
                coupon?.let {
                    onConfirm.invoke(it.id, account!!.userId)
                    dismiss()
                }
                vouchers?.let {
                    onConfirm.invoke(it.id, account!!.userId)
                    dismiss()
                    // Only voucher transfers are tracked, with the redemption code and end date.
                    SensorsTracker.trackEvent("givePickupCoupon", mapOf("pickup_coupon_coding" to it.redemptionCode, "expiration_date" to "${it.endDate}"))
                }
            }
        }
    }

    fun show() {
        dialog.show()
        val window = dialog.window
        window!!.setGravity(Gravity.CENTER)
        val attributes = window.attributes
        // The dialog is centred at 80% of the screen width; on a 1080 px wide screen that is 864
        // px, with the height set to fit the content.
        attributes.width = (DisplayUtil.getScreenWidth(activity) * 0.8).toInt()
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
