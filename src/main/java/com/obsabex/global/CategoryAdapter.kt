/*
 * Binds a list of CategoryInfo into CategoryTabViewHolder rows and highlights the row whose
 * position equals selectedIndex. Every bound holder receives the same click listener, and changing
 * the selection rebinds the whole list.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.http.entity.bean.CategoryInfo

class CategoryAdapter : BaseListAdapter<CategoryInfo>() {

    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private var selectedIndex = 0
    private var holderClickListener: View.OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
            = CategoryTabViewHolder.FACTORY.create(parent)

    /**
     * Affects only holders bound after this call. Rows already on screen keep their old listener
     * until they are rebound.
     */
    fun setItemClickListener(listener: View.OnClickListener?) {
        this.holderClickListener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryTabViewHolder) {
            holder.bind(items[position], selectedIndex == position)
            holder.bindClickListener(holderClickListener)
        }
    }

    /**
     * indexOf uses equals. A category not in the list gives -1, so no row is highlighted. Example:
     * moving from index 0 to index 2 sets selectedIndex to 2 and rebinds every row.
     */
    fun setSelectedCategory(category: CategoryInfo) {
        val index = items.indexOf(category)
        if (selectedIndex != index) {
            selectedIndex = index
            notifyDataSetChanged()
        }
    }
}
