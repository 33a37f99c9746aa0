/*
 * Runs a bottom sheet of share targets on behalf of a host activity. Callers chain setShareType
 * and setClickListener, then call updateItemVisibility, which hides items that do not apply and
 * shows the sheet. Cancelling the sheet, or tapping its cancel text, also finishes the host
 * activity. Tapping a share item instead forwards the view to the listener and only dismisses the
 * sheet.
 */
package com.obsabex.global.share

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.obsabex.global.R
import com.obsabex.global.mine.UserManager

class ShareOptionsDialog(val activity: Activity) : View.OnClickListener {
    private val dialog: Dialog = Dialog(activity, R.style.BottomSheetDialogTheme)
    private var clickListener: View.OnClickListener? = null
    /**
     * Defaults to typeOne, the only type for which the favourite item can stay visible.
     */
    private var shareType = ShareActivity.typeOne

    init {
        dialog.setContentView(R.layout.dialog_share_options)
        dialog.findViewById<TextView>(R.id.share_tv_cancel).setOnClickListener(this)
        dialog.findViewById<LinearLayout>(R.id.share_ly_link).setOnClickListener(this)
        dialog.findViewById<LinearLayout>(R.id.share_ly_circle).setOnClickListener(this)
        dialog.findViewById<LinearLayout>(R.id.share_ly_wechat).setOnClickListener(this)
        dialog.findViewById<LinearLayout>(R.id.share_ly_fav).setOnClickListener(this)
        dialog.findViewById<LinearLayout>(R.id.share_ly_code).setOnClickListener(this)
        // Back presses and outside taps cancel the sheet and close the host activity along with
        // it.
        dialog.setOnCancelListener {
            activity.finish()
        }
    }

    /**
     * Returns this so the setters can be chained before updateItemVisibility.
     */
    fun setShareType(shareType: Int): ShareOptionsDialog {
        this.shareType = shareType
        return this
    }

    fun setClickListener(clickListener: View.OnClickListener): ShareOptionsDialog {
        this.clickListener = clickListener
        return this
    }

    /**
     * The favourite item stays only for typeOne with a level ten or above user. The code item is
     * hidden for typeSix and typeSeven. Items are only ever hidden, never shown again, so a later
     * call with another type does not restore them.
     */
    fun updateItemVisibility() {
        if (shareType != ShareActivity.typeOne) {
            dialog.findViewById<LinearLayout>(R.id.share_ly_fav).visibility = View.GONE
        }
        if (!UserManager.isLevelTenOrAbove()){
            dialog.findViewById<LinearLayout>(R.id.share_ly_fav).visibility = View.GONE
        }
        if (shareType == ShareActivity.typeSix) {
            dialog.findViewById<LinearLayout>(R.id.share_ly_code).visibility = View.GONE
        }
        if (shareType == ShareActivity.typeSeven) {
            dialog.findViewById<LinearLayout>(R.id.share_ly_fav).visibility = View.GONE
            dialog.findViewById<LinearLayout>(R.id.share_ly_code).visibility = View.GONE
        }
        // Window setup and show run once; calling this again while the sheet is up only applies
        // the hiding rules.
        if (!dialog.isShowing) {
            val window = dialog.window!!
            window.setGravity(Gravity.BOTTOM)
            val wl = window.attributes
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = wl
            dialog.show()
        }
    }

    override fun onClick(view: View) {
        // Cancel closes both the sheet and the host without calling the listener.
        if (view.id == R.id.share_tv_cancel) {
            dismiss()
            activity.finish()
        } else {
            // dismiss does not fire the cancel listener, so the host activity stays open for the
            // listener to carry out the share.
            clickListener?.onClick(view)
            dismiss()
        }
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
