/*
 * Shows a centered confirmation dialog with a title and two buttons, built once by wrapping an
 * inflated layout in an AlertDialog. The constructor creates the dialog and wires both buttons to
 * this class's onClick. The left button only closes the dialog, while the right one runs onConfirm
 * and then closes it. Set title, leftText and rightText before calling show, since show copies
 * them into the views each time it opens the dialog.
 */
package com.obsabex.global

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.obsabex.global.app.BaseActivity

class GdConfirmDialog(private val activity: BaseActivity, private val onConfirm: ZeroArgFunction<Unit>) :
    View.OnClickListener {
    var title: String? = null
    var leftText: String? = null
    var rightText: String? = null
    private val contentView: View = View.inflate(activity, R.layout.dialog_gd_confirm, null)
    private val dialog: Dialog

    init {
        val builder = AlertDialog.Builder(activity)
        builder.setView(contentView)
        dialog = builder.create()
        // Binding is skipped when the activity is already marked destroyed, so in that case
        // neither button responds to clicks.
        bindButtonListeners()
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.gd_dialog_btn_left) {
            dismiss()
        } else if (v != null && v.id == R.id.gd_dialog_btn_right) {
            // The callback runs before dismiss, so it sees the dialog still open.
            onConfirm.invoke()
            dismiss()
        }
    }

    private fun bindButtonListeners() {
        if (activity.isMarkedDestroyed) {
            return
        }
        val leftButton = contentView.findViewById(R.id.gd_dialog_btn_left) as TextView
        val rightButton = contentView.findViewById(R.id.gd_dialog_btn_right) as TextView
        leftButton.setOnClickListener(this)
        rightButton.setOnClickListener(this)
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun show() {
        // Calling show on a dialog that is already visible does nothing, so text set in the
        // meantime only appears on the next show.
        if (dialog.isShowing) {
            return
        }
        if (activity.isMarkedDestroyed) {
            return
        }

        val window = dialog.window
        window.setBackgroundDrawable(BitmapDrawable())
        window.setGravity(Gravity.CENTER)
        val lp = window.attributes
        // The window takes 80% of the screen width and wraps its content in height; e.g. a 1080 px
        // wide screen gives a width of 864 px.
        lp.width = (DisplayHelper.screenWidth(activity) * 0.8).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp

        val titleTV = contentView.findViewById(R.id.gd_dialog_tv_title) as TextView
        titleTV.text = title
        // An empty or null label leaves the button's text from the layout in place.
        if (!TextUtils.isEmpty(leftText)) {
            val tv = contentView.findViewById(R.id.gd_dialog_btn_left) as TextView
            tv.text = leftText
        }
        if (!TextUtils.isEmpty(rightText)) {
            val tv = contentView.findViewById(R.id.gd_dialog_btn_right) as TextView
            tv.text = rightText
        }
        dialog.show()
    }

}
