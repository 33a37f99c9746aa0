package com.obsabex.global.app

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView

/**
 * Base adapter for lists that support an empty state item.
 * - Item type [typeItem] represents regular list items of type [T].
 * - Item type [typeFooter] represents the empty-state item shown when [emptyShown] is true.
 */
abstract class BaseListAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Type for regular list item views. */
    val typeItem: Int = 1

    /** Type for the empty-state view. */
    val typeFooter: Int = 2

    /** Underlying data list. */
    var items: MutableList<T> = mutableListOf()

    /**
     * False until replaceItems, so an empty list before the first load shows no empty-state row.
     */
    private var loaded = false

    /** Returns item count based on loaded state and empty state visibility. */
    override fun getItemCount(): Int {
        val count = items.size
        var totalCount = count

        // emptyShown is set here as a side effect; getItemViewType reads the value left by the
        // last count.
        when {
            loaded -> {
                if (count > 0) {
                    emptyShown = false
                    totalCount = count
                } else {
                    emptyShown = true
                    // count is 0 here, so the total is 1: the lone empty-state row.
                    totalCount = count + 1
                }
            }
            else -> emptyShown = false
        }

        return totalCount
    }

    /** Whether the empty-state view is shown instead of the item list. */
    var emptyShown: Boolean = false

    /** Returns the view type based on adapter position. */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> if (emptyShown) typeFooter else typeItem
            else -> typeItem
        }
    }

    /**
     * Append [items] to the existing list and notify dataset changed.
     * Does nothing if [items] is null.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun appendItems(items: List<T>?) {
        if (items != null) {
            // Does not set loaded, so appends before any replaceItems never bring up the empty
            // view.
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

    /**
     * Replace the entire dataset with [items] and notify the adapter.
     * Sets [loaded] to true so an empty list shows the empty-state view.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(items: List<T>?) {
        // A null list clears the data, and with loaded set the empty view shows.
        this.loaded = true
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }
}
