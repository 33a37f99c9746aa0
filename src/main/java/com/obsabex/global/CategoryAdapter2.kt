/*
 * Shows a two-column product grid that can start with one full-width category header, or show a
 * single full-width empty row once a list has been set but holds nothing. getItemCount works out
 * the rows and sets hasCategoryInfo and hasHeader. getItemViewType, CategorySpanLookup and
 * onBindViewHolder then read those flags, so the count must be taken before they run. Product rows
 * shift down by one when the header is present. LazyLoadHolder rows get reset on attach, release
 * on detach and loadIfNeeded on recycle.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.home.holder.LazyLoadHolder
import com.obsabex.global.http.entity.bean.CategoryRecommendInfo
import com.obsabex.global.http.entity.bean.ProductionInfo

class CategoryAdapter2: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only stored here; each product holder receives it when bound, so a new listener reaches rows
     * already on screen only after they rebind.
     */
    private var clickListener: View.OnClickListener? = null
    fun setClickListener(g: View.OnClickListener?) {
        this.clickListener = g
    }

    /** 是否显示空状态 */
    private var hasHeader: Boolean = false
    /**
     * Stays false until the first setItems call, so before then an empty grid has zero rows rather
     * than the empty row; addItems never sets it.
     */
    private var emptyEnabled: Boolean = false
    private var categoryInfo: CategoryRecommendInfo? = null
    private var hasCategoryInfo: Boolean = false
    private val TYPE_HEADER: Int = 1
    private val TYPE_ITEM: Int = 2
    private val TYPE_EMPTY: Int = 3

    private val context = AppGlobals.appContext
    private val items: MutableList<Any> = mutableListOf()

    fun setItems(list: List<Any>?) {
        emptyEnabled = true
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is LazyLoadHolder) {
            holder.reset()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is LazyLoadHolder) {
            holder.release()
        }
    }

    @JvmName("getEmptyType1")
    fun getEmptyType(): Int {
        return TYPE_EMPTY
    }

    @JvmName("getHeaderType1")
    fun getHeaderType(): Int {
        return TYPE_HEADER
    }

    fun addItems(list: List<Any>?) {
        if (list != null) {
            items.addAll(list)
            notifyDataSetChanged()
        }
    }

    fun setCategoryInfo(info: CategoryRecommendInfo) {
        categoryInfo = info
        notifyDataSetChanged()
    }

    private var screenWidth: Int = ScreenUtil.screenWidth(context)
    /**
     * Two cells share the width left after three 12 dp gaps; for example, on a 1080 px screen
     * where 12 dp is 36 px, this gives (1080 - 108) / 2 = 486 px per cell.
     */
    private var cellWidth: Int = (screenWidth - 12.dpToPx() * 3) / 2

    inner class CategorySpanLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val b: Int = getItemViewType(position)
            return if (b === getEmptyType() || b === getHeaderType()) 2 else 1
        }
    }

    override fun getItemViewType(position: Int): Int {

        // hasHeader is true only when the count was otherwise zero, and it makes position 0 the
        // empty row.
        if (position == 0 && hasHeader) {
            return TYPE_EMPTY
        }

        if (position == 0 && hasCategoryInfo) {
            return TYPE_HEADER
        }

        return TYPE_ITEM
    }

    override fun getItemCount(): Int {
        var cnt = items.size

        // The flags are recomputed on every count, so they follow the latest setItems, addItems
        // and setCategoryInfo calls; for example, 3 items plus category info give 4 rows, with the
        // header at 0.
        hasCategoryInfo = false
        if (categoryInfo != null) {
            cnt++
            hasCategoryInfo = true
        }

        hasHeader = false
        if (emptyEnabled && cnt <= 0) {
            hasHeader = true
            cnt++
        }

        return cnt
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder = if (viewType == TYPE_EMPTY) {
            EmptyHolder.factory.create(parent)
        } else if (viewType == TYPE_HEADER) {
            CategoryViewHolder.Factory.create(parent)
        } else ProductionViewHolder2.FACTORY.create(parent, cellWidth, "品牌分类", "品牌分类列表")
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyHolder) {
        }
        else if (holder is CategoryViewHolder) {
            holder.bind(categoryInfo)
        }
        else if (holder is ProductionViewHolder2) {
            var index = position
            // With the header at position 0, position 1 reads items[0]; the flag is true for even
            // indices 0, 2, 4, and an item that is not a ProductionInfo makes the cast throw.
            if (hasCategoryInfo) {
                index--
            }
            holder.apply {
                bind(items[index] as ProductionInfo, index % 2 == 0)
                setClickListener(clickListener)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is LazyLoadHolder) {
            holder.loadIfNeeded()
        }
    }

}
