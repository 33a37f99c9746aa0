/*
 * Provides a RecyclerView row built from the item_txt_center layout, whose whole item view
 * responds to a click listener that the adapter supplies.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.util.inflate2

class ClickableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Passing null removes any listener set earlier on this recycled row.
     */
    fun setClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
    }

    companion object factory {
        fun create(parent: ViewGroup): ClickableViewHolder {
            return ClickableViewHolder(parent.inflate2(R.layout.item_txt_center))
        }
    }

}
