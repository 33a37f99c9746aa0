/*
 * Builds a bottom-anchored action sheet dialog whose option rows are rebuilt by addButtons and
 * whose cancel row is wired once at construction. Each option row carries its index as its tag;
 * onClick reports that index to the registered listener and then dismisses the sheet for any
 * click, including cancel. An optional typeface is applied to the cancel row and to every option
 * row. Call addButtons before show so the rows exist when the sheet appears.
 */
package com.obsabex.common.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.obsabex.common.R
import com.obsabex.global.getColorCompat

class WGActionSheet(context: Context, private val typeface: Typeface? = null) : View.OnClickListener {

    private val itemViews: ArrayList<TextView>
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var listener: OnActionClickListener? = null
    private val dialog: Dialog = Dialog(context, R.style.WGActionSheet)
    private val warningColor = context.resources.getColorCompat(R.color.wg_color_text_red)
    private val disableColor = context.resources.getColorCompat(R.color.wg_color_gray_light)
    private val blackColor = context.resources.getColorCompat(R.color.wg_color_black)

    enum class Type {
        Normal, Warning, Disable
    }

    /**
     * The cancel view shares this click handler, but its id differs from the option row id, so it
     * only dismisses.
     */
    init {
        itemViews = ArrayList()
        dialog.setContentView(R.layout.layout_actionsheet)
        dialog.findViewById<TextView>(R.id.action_sheet_cancel).setOnClickListener(this)
        typeface?.apply {
            dialog.findViewById<TextView>(R.id.action_sheet_cancel).typeface = this
        }
    }

    /**
     * Does nothing while already showing; otherwise spans the full screen width at the bottom,
     * with the height fitted to the content.
     */
    fun show() {
        if (!dialog.isShowing) {
            val window = dialog.window!!
            window.setGravity(Gravity.BOTTOM)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            dialog.show()
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.action_sheet_btn && listener != null && v.tag is Int) {
            listener?.onActionClick(v.tag as Int, false)
        }
        dismiss()
    }

    /**
     * Replaces any previous rows and listener, so calling it twice leaves only the second set. An
     * empty title hides the title view.
     */
    fun addButtons(
        btnTextArr: Array<String>, listener: OnActionClickListener, title: String = "",
        type: Type = Type.Normal
    ): WGActionSheet {
        this.listener = listener
        itemViews.clear()
        dialog.findViewById<LinearLayout>(R.id.action_sheet_ly).removeAllViews()
        if (!TextUtils.isEmpty(title)) {
            val titleTxt = dialog.findViewById<TextView>(R.id.action_sheet_title)
            titleTxt.text = title
            titleTxt.visibility = View.VISIBLE
        } else {
            val titleTxt = dialog.findViewById<TextView>(R.id.action_sheet_title)
            titleTxt.visibility = View.GONE
        }


        for (i in btnTextArr.indices) {
            val btnTxt = btnTextArr[i]
            // Inflated against the row container with attachToRoot false, so the row gets that
            // parent's layout params before addView adds it.
            val itemView = inflater
                .inflate(
                    R.layout.item_actionsheet,
                    dialog.findViewById(R.id.action_sheet_ly), false
                ) as TextView
            itemView.text = btnTxt
            itemView.tag = i
            itemView.setOnClickListener(this)
            typeface?.apply {
                itemView.typeface = this
            }
            // The type styles only the last row. For ["Copy", "Delete"] with Warning, "Delete"
            // turns red and still reports position 1; with Disable it turns gray and loses its
            // click listener, so tapping it does nothing.
            if (i == btnTextArr.size - 1) {
                if (type == Type.Warning) {
                    itemView.setTextColor(warningColor)
                } else if (type == Type.Disable) {
                    itemView.setTextColor(disableColor)
                    itemView.setOnClickListener(null)
                }
            }
            dialog.findViewById<LinearLayout>(R.id.action_sheet_ly).addView(itemView)
            itemViews.add(itemView)
        }
        return this
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
