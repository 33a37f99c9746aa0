/*
 * Shows ProductionInfo items in a two-column grid, optionally preceded by a full-width star header
 * built from a StarItem and a StarBalance. getItemCount decides whether the header exists and
 * records it in hasStarHeader, which getItemViewType and onBindViewHolder then read. Those calls
 * therefore depend on getItemCount having run first, as RecyclerView does. SpanSizeLookup gives
 * the header and the empty placeholder both columns.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.http.entity.bean.StarBalance
import com.obsabex.global.http.entity.bean.StarItem

class StarGridAdapter : BaseListAdapter<ProductionInfo>() {

    private var screenWidth = ScreenUtil.getScreenWidth(AppGlobals.appContext)
    /**
     * Two columns separated by three 12dp gaps. If dpToPx(12) is 36px, a 1080px screen gives (1080
     * - 108) / 2 = 486px per item. This is computed once when the adapter is created.
     */
    private var itemWidth = (screenWidth - dpToPx(12) * 3) / 2

    private var itemClickListener: View.OnClickListener? = null

    fun setItemClickListener(listener: View.OnClickListener?) {
        itemClickListener = listener
    }

    private var hasStarHeader = false

    private var starItem: StarItem? = null
    private var starBalance: StarBalance? = null

    private val HEADER_VIEW_TYPE = 10

    val headerViewType get() = HEADER_VIEW_TYPE

    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 && hasStarHeader -> {
                HEADER_VIEW_TYPE
            }
            // With a header, the empty placeholder comes right after it at position 1. Without
            // one, it takes position 0. emptyShown comes from BaseListAdapter.
            hasStarHeader && emptyShown && position == 1 -> {
                typeFooter
            }
            !hasStarHeader && emptyShown && position == 0 -> {
                typeFooter
            }
            else -> {
                typeItem
            }
        }
    }

    fun setStarItem(starItem: StarItem?) {
        this.starItem = starItem
        notifyDataSetChanged()
    }

    fun setStarBalance(starBalance: StarBalance?) {
        this.starBalance = starBalance
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        var count = super.getItemCount()
        // Reset and set again on every count, so the header depends only on starItem. A null
        // starItem means no header, even when starBalance is set.
        hasStarHeader = false
        starItem ?: run {
            return count
        }
        count++
        hasStarHeader = true
        return count
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEADER_VIEW_TYPE -> {
                StarViewHolder.create(parent)
            }
            typeFooter -> {
                EmptyHolder.create(parent)
            }
            else -> {
                ProductionViewHolder2.create(parent, itemWidth)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StarViewHolder) {
            holder.bind(starItem, starBalance)
            holder.setClickListeners(itemClickListener)
        } else if (holder is ProductionViewHolder2) {
            var p = position
            if (hasStarHeader) {
                p--
            }
            // p removes the header offset, so with a header, position 3 binds items[2]. The flag
            // is true for the even item indexes 0, 2, 4 and so on.
            holder.bind(items[p], p % 2 == 0)
            holder.setClickListener(itemClickListener)
        }
    }

    inner class SpanSizeLookup : GridLayoutManager.SpanSizeLookup() {

        override fun getSpanSize(position: Int): Int {
            val type = getItemViewType(position)
            // Returning 2 fills a whole row only when the GridLayoutManager has two spans, which
            // matches the two-column width used for itemWidth.
            return if (type == typeFooter || type == headerViewType) 2 else 1
        }
    }
}
