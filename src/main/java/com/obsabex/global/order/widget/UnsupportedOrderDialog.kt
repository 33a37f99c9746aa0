/*
 * Shows a bottom-anchored dialog that lists the given ErrorItemMessage entries. The view is
 * inflated and the dialog built at construction, and init then sets up the window and wires the
 * list and two dismiss controls before showDialog can be called. showDialog does nothing if the
 * dialog is already up or the activity is marked destroyed. Otherwise it shows the dialog and then
 * pins the window to the bottom at full width.
 */
package com.obsabex.global.order.widget

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsabex.global.ErrorMessageAdapter
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.dpToPx
import com.obsabex.global.http.entity.bean.ErrorItemMessage
import com.obsabex.global.widget.WGMaxRecyclerView

class UnsupportedOrderDialog(private val activity: BaseActivity, private val orderList: List<ErrorItemMessage>) {

    private val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_out_of_delivery, null)
    private val dialog: Dialog = AlertDialog.Builder(activity).setView(view).create()

    init {
        val window = dialog.window
        with(window) {
            // An empty BitmapDrawable replaces the default dialog window background, so the
            // inflated layout alone supplies the visuals.
            this!!.setBackgroundDrawable(BitmapDrawable())
            attributes.windowAnimations = R.style.buttom_out_in
        }
        initViews()
    }

    fun dismissDialog() {
        dialog.dismiss()
    }

    fun showDialog() {
        if (dialog.isShowing.not()) {
            if (activity.isMarkedDestroyed) {
                return
            }
            // Gravity and width are applied after show() on every display, not once at
            // construction.
            dialog.show()
            with(dialog.window) {
                this!!.setGravity(Gravity.BOTTOM)
                val params = attributes
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes = params
            }
        }
    }

    fun initViews() {
        val adapter = ErrorMessageAdapter()
        val list = mutableListOf<ErrorItemMessage>()
        // The entries are copied into a new mutable list, so the adapter never holds orderList
        // itself.
        list.addAll(orderList)
        adapter.items = list
        view.findViewById<WGMaxRecyclerView>(R.id.gd_list_not_support_order).apply {
            this.layoutManager = LinearLayoutManager(activity)
            // The list height is capped at 416 dp, converted to pixels, so long error lists scroll
            // inside the dialog.
            this.maxHeight = 416.dpToPx()
            this.adapter = adapter
        }
        view.findViewById<ImageView>(R.id.gd_tv_sure).setOnClickListener {
            dismissDialog()
        }
        view.findViewById<TextView>(R.id.item_tv_btn).setOnClickListener {
            dismissDialog()
        }
    }
}
