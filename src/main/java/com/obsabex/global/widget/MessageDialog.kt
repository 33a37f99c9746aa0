/*
 * Wraps a dialog that shows one message line, cannot be cancelled and is 80% of the screen wide.
 * Text is stored by setMessage or updateMessage and copied into the view when show() runs.
 * updateMessage also refreshes a dialog already on screen, while setMessage only affects the next
 * show().
 */
package com.obsabex.global.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.obsabex.common.base.WGBaseActivity
import com.obsabex.global.R
import com.obsabex.global.ScreenUtil

class MessageDialog(private val context: Context) {

    private val dialog: Dialog = Dialog(context, R.style.common_custom_dialog).apply {
        setContentView(R.layout.dialog_message_loading)
    }

    private var messageResId: Int = 0

    private var message: String? = null

    fun setMessage(message: String?) {
        this.message = message
    }

    fun show() {
        if (!dialog.isShowing) {
            // Showing over an activity that is flagged as destroyed is skipped, and the dialog
            // stays hidden.
            if (context is WGBaseActivity && context.isMarkedDestroyed()) {
                return
            }

            val window = dialog.window!!
            window.setGravity(Gravity.CENTER)
            val lp = window.attributes
            // For a screen 1080 px wide this gives 1080 * 0.8 = 864 px.
            lp.width = (ScreenUtil.getScreenWidth(context) * 0.8).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp

            // A positive resource id wins over the string; with neither, the layout's own text
            // stays.
            if (messageResId > 0) {
                val tvMsg = dialog.findViewById<TextView>(R.id.dialog_message)
                tvMsg.setText(messageResId)
            } else if (!message.isNullOrEmpty()) {
                val tvMsg = dialog.findViewById<TextView>(R.id.dialog_message)
                tvMsg.text = message
            }
            // Back presses and outside taps cannot close it, so callers must call dismiss().
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun updateMessage(msg: String) {
        message = msg
        if (dialog.isShowing) {
            val tvMessage = dialog.findViewById<TextView>(R.id.dialog_message)
            tvMessage.text = message
        }
    }
}
