/*
 * Fills a placeholder row with a message, an icon that depends on network state, and an optional
 * action button.
 */
package com.obsabex.global.home.holder

import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.NetworkUtils
import com.obsabex.global.R
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.util.inflate2
import kotlinx.android.synthetic.main.layout_empty_holder.view.*

class EmptyHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object factory {

        fun create(parent: ViewGroup): EmptyHolder {
            val view = parent.inflate2(R.layout.layout_empty_holder)
            return EmptyHolder(view)
        }
    }

    fun setEmptyText(text: String) {
        itemView.item_tv_empty.text = text
    }

    // Without a network connection the error icon replaces the given one
    fun setEmptyIcon(@DrawableRes drawable: Int) {
        // Connectivity is checked only when this is called, so the icon does not change if the
        // network comes back later.
        if (NetworkUtils.isNetworkConnected(AppGlobals.appContext)) {
            itemView.item_iv_empty.setImageResource(drawable)
        } else {
            itemView.item_iv_empty.setImageResource(R.drawable.empty_error)
        }
    }

    fun setButton(text: String, listener: View.OnClickListener?) {
        itemView.item_tv_btn.text = text
        // Nothing here hides the button again, so once set it stays visible on a reused holder.
        itemView.item_tv_btn.visibility = View.VISIBLE
        itemView.item_tv_btn.setOnClickListener(listener)
    }
}
