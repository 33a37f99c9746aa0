/*
 * Shows search history strings in ImageItemViewHolder rows and uses an EmptyHolder for the footer
 * view type. getItemCount adds one row beyond the base count, and onBindViewHolder guards that
 * extra position.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder

class SearchHistoryAdapter : BaseListAdapter<String>() {

    private var listener: View.OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeFooter) {
            EmptyHolder.factory.create(parent)
        } else {
            ImageItemViewHolder.factory.create(parent)
        }
    }

    fun setClickListener(listener: View.OnClickListener?) {
        this.listener = listener
    }


    /**
     * Removes the entry equal to url from items and redraws the whole list.
     */
    fun removeUrl(url: String) {
        items.remove(url)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageItemViewHolder) {
            // A position at or past items.size, which the extra count allows, binds an empty
            // string instead of indexing past the list.
            val url = if (position >= items.size) {
                ""
            } else {
                items[position]
            }
            holder.bind(url)
            holder.setRemoveListener(listener)
        }
    }

    /**
     * Reports one more row than the base adapter does.
     */
    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }
}
