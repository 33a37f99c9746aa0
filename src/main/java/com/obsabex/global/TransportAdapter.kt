/*
 * Lists shipment details as a mixed list of logistics headers, package SKUs, expand toggles and
 * tracking entries, and picks a holder by each item's class. setItems replaces the whole list and
 * records each TransExpandInfo's position. toggleExpand later inserts or removes that expander's
 * child list in place with fine-grained notifications. ExpandHolder rows receive the shared
 * clickListener.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.TransExpandInfo
import com.obsabex.global.http.entity.bean.TransSkuInfo
import com.obsabex.global.http.entity.bean.TransportDetail
import com.obsabex.global.http.entity.bean.TransportInfo
import com.obsabex.global.order.holder.ExpandHolder
import com.obsabex.global.order.holder.LogisticsHolder
import com.obsabex.global.order.holder.PackageHolder
import com.obsabex.global.order.holder.TransportViewHolder

class TransportAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var clickListener: View.OnClickListener? = null
    /**
     * These view type ids must match between getItemViewType and onCreateViewHolder.
     */
    private val typeOrder = 1
    private val typeOther = 2
    private val typeExpand = 3
    private val typeSku = 4

    /**
     * Holds items of any type, including rows from expanded TransExpandInfo lists alongside the
     * rest.
     */
    private val items = mutableListOf<Any>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            typeOrder -> LogisticsHolder.create(parent)
            typeExpand -> ExpandHolder.create(parent)
            typeSku -> PackageHolder.create(parent)
            else -> TransportViewHolder.create(parent)
        }
    }

    /**
     * Each cast matches the type check in getItemViewType, so any item that is not one of the
     * first three classes must be a TransportInfo.TransData, or the cast throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is LogisticsHolder -> {
                holder.bindData(items[position] as TransportDetail)
            }
            is ExpandHolder -> {
                holder.bindData(items[position] as TransExpandInfo)
                holder.bindClickListener(clickListener)
            }
            is TransportViewHolder -> {
                holder.bind(items[position] as TransportInfo.TransData)
            }
            is PackageHolder -> {
                holder.bind(items[position] as TransSkuInfo)
            }
        }
    }

    fun setItems(list: List<Any>?) {
        items.clear()
        if (list != null) {
            items.addAll(list)
            // Each expander records its position at load time; toggleExpand recomputes it from the
            // expander's current row, since expanding an earlier package shifts later rows.
            var index = 0
            for (item in items) {
                if (item is TransExpandInfo) item.index = index
                index++
            }
        }
        // Refreshes the whole list; a null list leaves the adapter empty.
        notifyDataSetChanged()
    }

    fun toggleExpand(info: TransExpandInfo) {
        // The expander is found by identity. When it is expanded its children sit just above it,
        // so subtracting their count gives the first child row: an expander at row 8 with 3
        // children gives 5.
        info.index = items.indexOfFirst { it === info } - (if (info.isExpand) info.list.size else 0)
        if (info.isExpand) {
            for (item in info.list) {
                // remove deletes the first element equal to each child, one per child.
                items.remove(item)
            }
            notifyItemRangeRemoved(info.index, info.list.size)
            info.isExpand = false
            notifyItemChanged(info.index)
        } else {
            // The children go in at the expander's old row and push it down, from row 5 to row 8
            // with 3 children, which is the row that notifyItemChanged refreshes.
            items.addAll(info.index, info.list)
            notifyItemRangeInserted(info.index, info.list.size)
            info.isExpand = true
            notifyItemChanged(info.index + info.list.size)
        }
    }

    /**
     * The checks run in this order, and anything unmatched maps to typeOther.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            items[position] is TransportDetail -> typeOrder
            items[position] is TransExpandInfo -> typeExpand
            items[position] is TransSkuInfo -> typeSku
            else -> typeOther
        }
    }

    override fun getItemCount(): Int = items.size
}
