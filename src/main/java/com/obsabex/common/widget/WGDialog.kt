/*
 * Holds a centered confirm-style dialog whose title, message and button texts are stored by
 * setters and pushed into the views only when show runs. Button listeners are kept in a
 * SparseArray keyed by the button view id, so onClick finds the listener for whichever button was
 * tapped. Every button click dismisses the dialog after its listener runs, while back-press or
 * outside cancellation goes to the cancel listener instead.
 */
package com.obsabex.common.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.obsabex.common.R
import com.obsabex.common.base.WGBaseActivity
import com.obsabex.global.ScreenUtil

/**
 * 自定义通用dialog
 *
 */
open class WGDialog(private val context: Context) : View.OnClickListener {

    private val dialog: Dialog = Dialog(context, R.style.WGDialog)
    private var title: String? = null
    /**
     * Maps a button view id to the listener set for it through setButtonListener.
     */
    private val listeners: SparseArray<OnActionClickListener>
    private var message: String? = null
    private var messageResId: Int = 0
    private var leftText: String? = null
    private var rightText: String? = null
    private var dividerVisible = true
    private var dismissOnClick = false

    enum class Item {
        LEFT, RIGHT
    }

    init {
        this.listeners = SparseArray()
        dialog.setContentView(R.layout.layout_custom_dialog)
        dialog.findViewById<TextView>(R.id.dialog_btn_right).setOnClickListener(this)
        dialog.findViewById<TextView>(R.id.dialog_btn_left).setOnClickListener(this)
    }

    fun setMessageResId(resId: Int) {
        this.messageResId = resId
    }

    fun getContext(): Context {
        return context
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * The position is always 0 here, so the pressed button is told apart only by which listener is
     * registered. A button without a listener still dismisses.
     */
    override fun onClick(v: View) {
        val listener = listeners.get(v.id)
        listener?.onActionClick(0, dismissOnClick)
        dismiss()
    }

    fun setLeftText(leftText: String?) {
        this.leftText = leftText
    }

    fun setRightText(rightText: String?) {
        this.rightText = rightText
    }

    /**
     * Skipped when already showing, so setters called while the dialog is visible take effect only
     * on the next show after dismissal.
     */
    fun show() {
        if (!dialog.isShowing) {
            if (context is WGBaseActivity && context.isMarkedDestroyed()) {
                return
            }
            val window = dialog.window!!
            window.setGravity(Gravity.CENTER)
            val lp = window.attributes
            // The width is 80 percent of the screen width; for example, 1080 px gives 864 px.
            lp.width = (ScreenUtil.DisplayHelper.getScreenWidth(context) * 0.8).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            if (!TextUtils.isEmpty(title)) {
                val titleTxt = dialog.findViewById<View>(R.id.dialog_title) as TextView
                titleTxt.text = title
                titleTxt.visibility = View.VISIBLE
            } else {
                val titleTxt = dialog.findViewById<View>(R.id.dialog_title) as TextView
                titleTxt.visibility = View.GONE
            }
            // A positive resource id wins over the string message; with neither, the message view
            // is hidden.
            if (messageResId > 0) {
                val msgTxt = dialog.findViewById<View>(R.id.dialog_message) as TextView
                msgTxt.setText(messageResId)
                msgTxt.visibility = View.VISIBLE
            } else if (!TextUtils.isEmpty(message)) {
                val msgTxt = dialog.findViewById<View>(R.id.dialog_message) as TextView
                msgTxt.text = message
                msgTxt.visibility = View.VISIBLE
            } else {
                val msgTxt = dialog.findViewById<View>(R.id.dialog_message) as TextView
                msgTxt.visibility = View.GONE
            }
            dialog.findViewById<View>(R.id.dialog_divider).visibility =
                if (dividerVisible) View.VISIBLE else View.GONE
            // The buttons and the spacer are only ever made visible here, never hidden, so
            // clearing a text later leaves the earlier button in place.
            if (!TextUtils.isEmpty(leftText)) {
                val leftTxt = dialog.findViewById<View>(R.id.dialog_btn_left) as TextView
                leftTxt.text = leftText
                leftTxt.visibility = View.VISIBLE
                val space = dialog.findViewById<View>(R.id.dialog_space) as View
                space.visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(rightText)) {
                val rightTxt = dialog.findViewById<View>(R.id.dialog_btn_right) as TextView
                rightTxt.text = rightText
                rightTxt.visibility = View.VISIBLE
            }
            dialog.show()
        }
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener) {
        dialog.setOnCancelListener(listener)
    }

    /**
     * SparseArray.append on an existing key replaces its value, so a second listener for the same
     * button overrides the first.
     */
    fun setButtonListener(which: Item, listener: OnActionClickListener) {
        when (which) {
            Item.LEFT -> {
                val leftBtn = dialog.findViewById(R.id.dialog_btn_left) as TextView
                listeners.append(leftBtn.id, listener)
            }

            Item.RIGHT -> {
                val rightBtn = dialog.findViewById(R.id.dialog_btn_right) as TextView
                listeners.append(rightBtn.id, listener)
            }
        }
    }

    /**
     * Controls whether a back press can cancel the dialog.
     */
    fun setCancelable(cancelable: Boolean) {
        dialog.setCancelable(cancelable)
    }

}
