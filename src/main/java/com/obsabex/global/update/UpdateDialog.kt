/*
 * Wraps a platform Dialog that shows the update layout with a version label, a message, an update
 * button and a cancel icon. Callers set the version, message and click callbacks first, because
 * show reads version and message at the moment it is called. Both clickable views route to
 * onClick, which runs the matching callback and closes the dialog only when the update is not
 * forced.
 */
package com.obsabex.global.update

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ImageView
import com.obsabex.common.base.WGBaseActivity
import com.obsabex.global.ScreenUtil
import com.obsabex.global.ZeroArgFunction

class UpdateDialog(
    private val context: Context,
    private val forceUpdate: Boolean
) :
    View.OnClickListener {

    private var cancelClick: ZeroArgFunction<Unit>? = null
    private var updateClick: ZeroArgFunction<Unit>? = null
    private val dialog =
        Dialog(context, com.obsabex.global.R.style.dialog)

    private var version: String? = null
    private var message: String? = null

    init {
        dialog.setContentView(com.obsabex.global.R.layout.dialog_update)
        dialog.findViewById<TextView>(com.obsabex.global.R.id.dialog_tv_update)
            .setOnClickListener(this)
        dialog.findViewById<ImageView>(com.obsabex.global.R.id.dialog_iv_cancel)
            .setOnClickListener(this)
    }

    fun setVersion(version: String) {
        this.version = version
    }

    fun setMessage(message: String) {
        this.message = message
    }

    fun show() {
        // A second show is ignored, as is a host that WGBaseActivity reports as destroyed.
        if (dialog.isShowing) return
        if (context is WGBaseActivity) {
            if (context.isMarkedDestroyed()) {
                return
            }
        }
        val window = dialog.window
        window!!.setGravity(Gravity.CENTER)
        val params = window.attributes
        // The width is 80% of the screen, e.g. a 1080 px wide screen gives 864 px.
        params.width =
            (ScreenUtil.getScreenWidth(context) * 0.8).toInt()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
        val tvVersion =
            dialog.findViewById<TextView>(com.obsabex.global.R.id.dialog_tv_version)
        tvVersion.text = if (version != null) version else ""
        val tvMsg = dialog.findViewById<TextView>(com.obsabex.global.R.id.dialog_tv_message)
        tvMsg.text = if (message != null) message else ""
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * The button is looked up on every read, so callers holding it can change the live button's
     * state and text.
     */
    val updateButton: TextView
        get() = dialog.findViewById(com.obsabex.global.R.id.dialog_tv_update)

    fun setOnUpdateClick(updateClick: ZeroArgFunction<Unit>) {
        this.updateClick = updateClick
    }

    fun setOnCancelClick(cancelClick: ZeroArgFunction<Unit>) {
        this.cancelClick = cancelClick
    }

    fun setCancelable(cancelable: Boolean) {
        dialog.setCancelable(cancelable)
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == com.obsabex.global.R.id.dialog_tv_update) {
            updateClick?.invoke()
        } else if (v != null && v.id == com.obsabex.global.R.id.dialog_iv_cancel) {
            cancelClick?.invoke()
        }
        // For a forced update the dialog stays open after either click, and closing it is left to
        // the callbacks.
        if (!forceUpdate) {
            dismiss()
        }
    }
}
