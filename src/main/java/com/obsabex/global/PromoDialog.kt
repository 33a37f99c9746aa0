/*
 * Shows a dialog with an image loaded from url, a message, one action button and a close icon. The
 * dialog and its content view are built once at construction, and both clickable views route to
 * onClick here. showDialog fills in the image and text, shows the dialog, then sets its window
 * width. The close icon only dismisses, while the button runs the callback first and then
 * dismisses.
 */
package com.obsabex.global

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obsabex.common.glide.loadPic
import com.obsabex.global.app.BaseActivity

class PromoDialog(
    private val activity: BaseActivity,
    private val url: String,
    private val text: String,
    private val onClick: ZeroArgFunction<Unit>
) : View.OnClickListener {

    private val dialog = Dialog(this.activity, R.style.commentDialog)

    init {
        dialog.setContentView(R.layout.dialog_material_common)
        val dialogTvCancel = dialog.findViewById<TextView>(R.id.dialog_tv_btn)
        dialogTvCancel.setOnClickListener(this)
        val imageView = dialog.findViewById<ImageView>(R.id.dialog_iv_close)
        imageView.setOnClickListener(this)
    }

    fun dismiss() {
        dialog.dismiss()
    }
    fun showDialog() {
        val view = dialog.findViewById<ImageView>(R.id.dialog_iv)
        view.loadPic(activity, url)
        val tv = dialog.findViewById<TextView>(R.id.dialog_tv_message)
        tv.text = text

        dialog.show()
        // Throws if the dialog has no window. The width is set to 80% of the screen, so a 1080 px
        // screen gives 864 px.
        val win = dialog.window!!
        val lp = win.attributes
        val width: Int = ScreenUtil.screenWidth(activity)
        val w = width.toDouble()
        lp.width = (w * 0.8).toInt()
        win.attributes = lp
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.dialog_iv_close) {
            dismiss()
            return
        }

        if (v != null && v.id == R.id.dialog_tv_btn) {
            this.onClick.invoke()
            dismiss()
            return
        }
    }
}
