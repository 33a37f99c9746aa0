/*
 * Shows a centered AlertDialog with a text field and two buttons, built from the dialog_gd_join
 * layout when the object is constructed. The constructor inflates the view, creates the dialog and
 * wires both buttons to this object's onClick. show() logs a click event and then sizes the
 * window. The right button passes the entered text to onConfirm and closes the dialog, and the
 * left button only closes it.
 */
package com.obsabex.global

import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.util.WGUserRecordUtil

class GoldDigDialog(
    private val activity: BaseActivity,
    private val onConfirm: UnaryFunction<String?, Unit>
) : View.OnClickListener {

    private val rootView = View.inflate(activity, R.layout.dialog_gd_join, null)

    private val dialog = AlertDialog.Builder(activity)
        .setView(rootView)
        .create()

    init {
        bindButtons()
    }

    private fun bindButtons() {
        // When the activity is already marked destroyed, no listeners are attached, so neither
        // button responds.
        if (activity.isMarkedDestroyed) return
        rootView.findViewById<TextView>(R.id.gd_dialog_btn_left).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.gd_dialog_btn_right).setOnClickListener(this)
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun show() {

        // This event is recorded on every call, before the dialog appears.
        WGUserRecordUtil.recordClick(activity, "wg_golden_dig_create")

        dialog.show()
        // The window settings come after show() so they apply to the dialog being displayed; the
        // !! throws if the dialog has no window.
        val window = dialog.window!!
        // An empty BitmapDrawable draws nothing, so it replaces the dialog's default frame and
        // only the inflated layout is visible.
        window.setBackgroundDrawable(BitmapDrawable())
        window.setGravity(Gravity.CENTER)

        val attributes = window.attributes

        val width = ScreenUtil.getScreenWidth(activity)
        // The width is 80% of the screen width, so 1080 px gives 864 px, while the height wraps
        // the content.
        attributes.width = (0.8 * width).toInt()
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT

        window.attributes = attributes
    }

    override fun onClick(v: View?) {
        when {
            v?.id == R.id.gd_dialog_btn_left -> {
                dismiss()
            }
            v?.id == R.id.gd_dialog_btn_right -> {
                val edit = rootView.findViewById<EditText>(R.id.gd_dialog_ed_title)
                val value = edit.text.toString()
                // The text is not trimmed, so spaces alone count as input; empty input keeps the
                // dialog open and shows a toast asking for the team name.
                if (value.isNotEmpty()) {
                    onConfirm(value)
                    dismiss()
                } else {
                    ToastUtils.showText(activity, "请输入战队名称")
                }
            }
        }
    }
}
