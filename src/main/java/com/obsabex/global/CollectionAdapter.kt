/*
 * Lists ProdCollectionInfo items as RecyclerView rows with an empty-state footer, and lets callers
 * drop one item by equality. Holders get the shared click listener on every bind, and removeItem
 * refreshes the whole list rather than a single row.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.ProdCollectionInfo

class CollectionAdapter : BaseListAdapter<ProdCollectionInfo>() {

    private var clickListener: View.OnClickListener? = null

    fun setClickListener(l: View.OnClickListener?) {
        clickListener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The footer type is the empty-state holder; all other types become collection rows.
            typeFooter -> EmptyHolder.factory.create(parent)
            else -> ProdCollectionViewHolder.factory.create(parent)
        }
    }

    /**
     * Removes by equality. An item not in the list leaves it unchanged, but notifyDataSetChanged
     * still runs.
     */
    fun removeItem(prod: ProdCollectionInfo) {
        items.remove(prod)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ProdCollectionViewHolder -> {
                // Bind runs before the listener is attached, and both are repeated each time a
                // recycled holder is rebound.
                holder.bind(items[position])
                holder.setClickListener(clickListener)
            }
            is EmptyHolder -> {
                holder.setEmptyIcon(R.drawable.ic_empty_collection)
                holder.setEmptyText("您还没有任何收藏呢~\n赶快去挑选吧！")
            }
        }
    }

}
