/*
 * Adapts a mutable list of strings, each used as the cover of a RefundImageViewHolder. Every row
 * gets the same click listener as its remove button. The list passed in becomes the adapter's
 * items, so changes to that list show up after the adapter is notified.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder

class StringListAdapter(list: MutableList<String>) : BaseListAdapter<String>() {

    private var clickListener: View.OnClickListener? = null

    init {
        items = list
    }

    fun setClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == typeFooter) {
            return EmptyHolder.create(parent)
        }
        return RefundImageViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        // One row more than the base count. For example, with two items, position 2 falls past the
        // list.
        return super.getItemCount() + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RefundImageViewHolder -> {
                // A position past the list binds an empty-string cover, so the extra row shows as
                // an empty cover slot.
                holder.bindCover(if (position >= items.size) "" else items[position])
                // Footer EmptyHolders are created but not bound here, so they keep their layout
                // defaults.
                holder.setRemoveClickListener(clickListener)
            }
        }
    }
}
