/*
 * Shows a product grid that always starts with two full-width rows: position 0 is a notice row of
 * the base footer type and position 1 is a section title, followed by one product per position.
 * Items are offset by two, and each product cell gets a width computed once from the screen width.
 * Subclasses supply the title and fill the notice row.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.home.holder.SubtitleHolder
import com.obsabex.global.http.entity.bean.ProductionInfo

open class ProductionGridAdapter : BaseListAdapter<ProductionInfo>() {
    private val viewTypeHeader = 3

    private var clickListener: View.OnClickListener? = null
    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }


    private var screenWidth = ScreenUtil.getScreenWidth(AppGlobals.appContext)
    /**
     * Two cells plus three 12dp gaps fill the screen; on a 1080px screen where 12dp is 36px, (1080
     * - 108) / 2 = 486px.
     */
    private var itemWidth: Int = (screenWidth - dpToPx(12) * 3) / 2    //3个12dp间距

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                typeFooter
            }
            1 -> {
                viewTypeHeader
            }
            else -> {
                typeItem
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size + 2//footer+标题
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeFooter) {
            EmptyHolder.factory.create(parent)
        } else if (viewType == viewTypeHeader) {
            SubtitleHolder.factory.create(parent)
        } else {
            ProductionViewHolder2.FACTORY.create(parent, itemWidth)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The product at position 2 is items[0]; an even index marks the left column of each pair.
        val index = position - 2
        if (holder is ProductionViewHolder2) {
            holder.setClickListener(clickListener)
            holder.bind(items[index], index % 2 == 0)
        } else if (holder is SubtitleHolder) {
            holder.setSubtitle(getSectionTitle())
        } else if (holder is EmptyHolder) {
            bindNoticeHolder(holder)
        }
    }

    open fun getSectionTitle(): String {
        return "猜你喜欢"
    }



    /**
     * The base version throws, so any subclass whose grid is shown has to override it.
     */
    open fun bindNoticeHolder(holder: EmptyHolder) {
        throw NullPointerException()
    }

    inner class GridSpanLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (getItemViewType(position) == typeItem) {
                1
            } else {
                2
            }
        }
    }
}
