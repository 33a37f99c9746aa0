/*
 * Shows a dialog with a picture loaded from imgUrl and a close icon, and tapping the picture opens
 * text as a link through UriRouter. The view and the dialog are built once in the constructor, so
 * show() and dismiss() can be called again on the same instance. Both clickable views share one
 * onClick, which tells them apart by view id.
 */
package com.obsabex.global.widget

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.obsabex.common.glide.loadPic
import com.obsabex.global.R
import com.obsabex.global.ScreenUtil
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.push.UriRouter

class ImageDialog(private val activity: BaseActivity, private val text: String?, private val imgUrl: String) : View.OnClickListener {

    private val contentView = View.inflate(activity, R.layout.dialog_image, null)
    private val dialog: Dialog = AlertDialog.Builder(activity)
        .setView(contentView)
        .create()

    init {
        // Swaps the default dialog background for a drawable with no bitmap, so only the layout's
        // own content is drawn.
        dialog.window!!.setBackgroundDrawable(BitmapDrawable())
        val iv = contentView.findViewById<ImageView>(R.id.dialog_iv)
        iv.loadPic(activity, imgUrl)
        contentView.findViewById<ImageView>(R.id.dialog_iv_close).setOnClickListener(this)
        contentView.findViewById<ImageView>(R.id.dialog_iv).setOnClickListener(this)
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun show() {

        dialog.show()

        // Sizing runs after show(), once the window has been set up: width is the full screen
        // width from ScreenUtil, and height wraps the content.
        val window = dialog.window!!
        window.setGravity(Gravity.CENTER)
        val lp = window.attributes
        lp.width = ScreenUtil.getScreenWidth(activity)
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    override fun onClick(v: View?) {
        when {
            v != null && v.id == R.id.dialog_iv_close -> {
                dismiss()
            }
            v != null && v.id == R.id.dialog_iv -> {
                // 点击图片时打开其链接
                text?.let {
                    // A null or empty text makes the tap do nothing and leaves the dialog open.
                    if (it.isNotEmpty()) {
                        UriRouter.openUrl(activity, text)
                        dismiss()
                    }
                }
            }
        }
    }
}
