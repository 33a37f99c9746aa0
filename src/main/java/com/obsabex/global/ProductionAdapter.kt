/*
 * Shows ProductionInfo items in a two-column grid of computed cell width, plus one full-width
 * empty placeholder once data has loaded and turned out empty. getItemCount recomputes showEmpty,
 * and getItemViewType and ProductionSpanSizeLookup read it, so the view type relies on the count
 * having been taken first. moveItem swaps two entries and calls orderChange so the owner can read
 * the new order through getItems. removeItem drops an item found by equality.
 */
package com.obsabex.global

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.ProductionInfo
import java.util.Collections

/**
 * 物品
 */
class ProductionAdapter(private val orderChange: ZeroArgFunction<Unit>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val context: Context = AppGlobals.appContext

    private val items = mutableListOf<ProductionInfo>()
    private var clickListener: View.OnClickListener? = null
    /**
     * Written only by getItemCount.
     */
    private var showEmpty = false
    /**
     * Stays false until the first setItems, so no placeholder shows before data arrives even
     * though the list starts empty.
     */
    private var loaded = false

    private val typeEmpty = 2
    private val typeItem = 1

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && showEmpty) {
            typeEmpty
        } else {
            typeItem
        }
    }

    private val screenWidth = ScreenUtil.screenWidth(context)
    /**
     * Splits the screen into two columns with three 12dp gaps. Example: a 1080px screen at density
     * 3 has 36px gaps, so (1080 - 108) / 2 = 486px per cell.
     */
    private val itemWidth = (screenWidth - dpToPx(12) * 3) / 2

    fun moveItem(
        fromPosition: Int,
        toPosition: Int
    ) {
        // Exchanges the two entries, notifies RecyclerView of the move, then invokes orderChange
        // so the listener sees the updated order.
        Collections.swap(items, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        orderChange.invoke()
    }

    fun getItems(): List<ProductionInfo> {
        // Returns the backing list itself, not a copy, so later moves and removals show through
        // it.
        return items
    }

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    fun setItems(s: List<ProductionInfo>?) {
        // Set even for null or empty input, so an empty result makes the placeholder appear.
        loaded = true
        items.clear()
        s?.let {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == typeEmpty) {
            EmptyHolder.factory.create(parent)
        } else {
            ProductViewHolder.Factory.create(
                parent,
                itemWidth
            )
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {

        if (holder is EmptyHolder) {
            // the empty placeholder has nothing to bind
        } else if (holder is ProductViewHolder) {
            // The delete listener is reapplied on each bind because holders are recycled between
            // items.
            holder.setDeleteClickListener(clickListener)
            holder.bind(items[position])
        }
    }

    fun removeItem(prod: ProductionInfo) {
        // indexOf and remove both match the first element equal to prod, so the notified index is
        // the removed one. An item that is not found changes nothing.
        val i = items.indexOf(prod)
        if (i > -1) {
            items.remove(prod)
            notifyItemRemoved(i)
        }

    }

    override fun getItemCount(): Int {
        val size = items.size
        // Example: loaded with 0 items makes showEmpty true and the count 1. Three items make it
        // false and the count 3.
        showEmpty = loaded && size <= 0
        return size + (if (showEmpty) 1 else 0)
    }

    inner class ProductionSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // The placeholder spans 2 cells, matching the two-column width math above, while each
            // product takes 1.
            return if (getItemViewType(position) == typeEmpty) 2 else 1
        }
    }
}
