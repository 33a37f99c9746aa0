/*
 * A bottom dialog for entering a six-digit password on a custom keyboard, which reports the result
 * through onClose(input, forgot). Each keystroke updates the password view, and once six or more
 * characters are entered the dialog dismisses after 200 ms and passes the text with false. The
 * close icon dismisses the dialog and passes an empty string with false. The forgot link passes an
 * empty string with true and leaves the dialog open.
 */
package com.obsabex.global.order.widget

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.widget.WGPassword
import com.obsabex.global.widget.WGPasswordKeyboard

class PasswdDialog(
    private val activity: BaseActivity,
    private val hasPassword: Boolean,
    private val onClose: (String, Boolean) -> Unit
) : View.OnClickListener {

    private val view: View
    private val dialog: Dialog
    /**
     * Set on the first complete input and never reset, so each instance submits only once, and
     * typing during the 200 ms delay is ignored.
     */
    private var submitting = false


    override fun onClick(v: View?) {
        if (v?.id == R.id.password_iv_close) {
            dismiss()
            onClose("", false)
        } else if (v?.id == R.id.password_tv_forgot) {
            onClose("", true)
        }
    }

    init {
        view = View.inflate(activity, R.layout.dialog_password, null)

        val builder = AlertDialog.Builder(activity)
        builder.setView(view)
        // Not cancelable, so back presses and outside taps leave the dialog open; only the close
        // icon or a complete input closes it.
        builder.setCancelable(false)

        dialog = builder.create()

        dialog.window!!.setBackgroundDrawable(BitmapDrawable())
        dialog.window!!.attributes.windowAnimations = R.style.DialogBottomStyle

        view.findViewById<ImageView>(R.id.password_iv_close).setOnClickListener(this)
        view.findViewById<TextView>(R.id.password_tv_forgot).setOnClickListener(this)
        view.findViewById<TextView>(R.id.password_tv_forgot).text = if (hasPassword) "忘记密码？" else "设置密码"

        view.findViewById<WGPasswordKeyboard>(R.id.password_keyboard).setOnChangeListener { v ->
            view.findViewById<WGPassword>(R.id.password_ed).setInput(v)
            // Submit once, shortly after six digits have been entered.
            if (v.length >= 6 && !submitting) {
                submitting = true
                view.handler.postDelayed({
                    dismiss()
                    onClose(v, false)
                }, 200)
            }
        }
    }

    fun show() {
        dialog.show()
        val window = dialog.window

        window?.setGravity(Gravity.BOTTOM)

        val attributes = window?.attributes

        // Together with bottom gravity, this full width makes the dialog a bottom sheet.
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT

        window?.setAttributes(attributes)
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
