/*
 * Shows a centred invite card with the inviter's name, invite code, round avatar and a QR image
 * built from qrContent. Callers set the public fields, then call show, which reads them only at
 * that moment. The class owns the QR bitmap: it recycles the old bitmap before making a new one,
 * and again when the dialog is dismissed or cancelled. Clicking either the button or the close
 * icon forwards the view to the optional listener, then closes the dialog.
 */
package com.obsabex.global.share

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.R
import com.obsabex.global.ScreenUtil
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.QrCodeUtil

class InviteShareDialog(private val context: Context) : View.OnClickListener {
    private val dialog = Dialog(context, R.style.PlainDialogTheme)
    private var clickListener: View.OnClickListener? = null
    /**
     * These fields are copied into views only inside show, so changing them while the dialog is up
     * has no effect.
     */
    var inviterName: String = ""

    var avatarUrl: String = ""

    var inviteCode: String = ""

    var qrContent: String = ""

    init {
        dialog.setContentView(R.layout.dialog_invite_share)
        dialog.findViewById<TextView>(R.id.dialog_btn).setOnClickListener(this)
        dialog.findViewById<ImageView>(R.id.dialog_iv_close).setOnClickListener(this)
        // Back presses and outside taps cannot close the dialog; only the two wired views or
        // dismiss can.
        dialog.setCancelable(false)
        dialog.setOnCancelListener { recycleBitmap() }
        dialog.setOnDismissListener { recycleBitmap() }
    }

    fun setClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
    }

    /**
     * The listener runs before dismissing and can tell the action button from the close icon by
     * the view id.
     */
    override fun onClick(view: View) {
        clickListener?.onClick(view)
        dismiss()
    }

    /**
     * Nulling the field makes repeat calls do nothing, so dismiss followed by cancel, or show
     * after dismiss, does not recycle twice.
     */
    private fun recycleBitmap() {
        if (qrBitmap != null) {
            if (!qrBitmap!!.isRecycled) {
                qrBitmap!!.recycle()
            }
            qrBitmap = null
        }
    }

    private var qrBitmap: Bitmap? = null

    fun show() {
        if (!dialog.isShowing) {
            // Returns without showing when the host BaseActivity is already marked destroyed.
            if (context is BaseActivity && context.isMarkedDestroyed()) {
                return
            }
            val window = dialog.window!!
            window.setGravity(Gravity.CENTER)
            val wl = window.attributes
            val screenWidth: Int = ScreenUtil.getScreenWidth(context)
            // The card is 80% of the screen width; for example a width of 1080 gives 864 pixels.
            wl.width = (screenWidth * 0.8).toInt()
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = wl
            //设置相关内容
            dialog.findViewById<TextView>(R.id.dialog_tv_name).text = inviterName
            dialog.findViewById<TextView>(R.id.dialog_tv_id).text = "邀请码：$inviteCode"
            GlideLoader.loadImageWithOptions(
                dialog.context, ImageUrls.appendSuffixIfImage(avatarUrl, ImageUrls.jpg200wSuffix),
                dialog.findViewById(R.id.dialog_iv_avatar),
                RequestOptions().circleCrop()
            )
            // Any bitmap left from an earlier show is freed before the new QR image replaces it.
            recycleBitmap()
            qrBitmap = QrCodeUtil.createQrBitmap(qrContent)
            dialog.findViewById<ImageView>(R.id.dialog_tv_qr).setImageBitmap(qrBitmap)
            dialog.show()
        }
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
