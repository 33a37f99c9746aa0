/*
 * Feeds a search result grid of ProductionInfo items built on BaseListAdapter. When showExtra is
 * set, two full-width rows go before the products: an empty-result notice and a 猜你喜欢 (you may
 * like) subtitle. Every product position is then shifted back by two to index items. Holders that
 * are LazyLoadHolder load on attach, reset on detach and release on recycle.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.home.holder.LazyLoadHolder
import com.obsabex.global.home.holder.SubtitleHolder

class SearchResultAdapter : BaseListAdapter<ProductionInfo>() {
    /**
     * View type of the subtitle row; typeFooter is reused for the empty notice.
     */
    private val viewTypeItem = 10
    private var screenWidth = DisplayUtil.getScreenWidth(AppGlobals.appContext)
    /**
     * Three 12dp gaps are taken from the screen width and the rest is split between two columns.
     * For example, 1080px with a dpToPx(12) of 36 gives (1080 - 108) / 2 = 486.
     */
    private var itemWidth = (screenWidth - dpToPx(12) * 3) / 2
    private var showExtra = false
    private var clickListener: View.OnClickListener? = null

    fun setItemClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    /**
     * While emptyShown, row 0 is the empty notice and row 1 the subtitle. Every other row is a
     * product.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && emptyShown) {
            typeFooter
        } else if (position == 1 && emptyShown) {
            viewTypeItem
        } else {
            typeItem
        }
    }

    fun setShowExtra(isShow: Boolean) {
        showExtra = isShow
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is LazyLoadHolder) {
            holder.release()
        }
    }

    override fun getItemCount(): Int {
        var count = super.getItemCount()
        // When showExtra is on and the extra rows are not yet marked, this sets emptyShown and
        // adds the two rows to the base count.
        if (showExtra && !emptyShown) {
            emptyShown = true
            count += 2
        }
        return count
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is LazyLoadHolder) {
            holder.reset()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeFooter) {
            EmptyHolder.create(parent)
        } else if (viewType == viewTypeItem) {
            SubtitleHolder.create(parent)
        } else {
            ProductionViewHolder2.create(
                parent,
                itemWidth,
                "搜索",
                "搜索结果"
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With the extra rows shown, position 5 binds items[3], and the even-index flag passed to
        // bind is false for it.
        var pos = position
        if (emptyShown) pos -= 2
        if (holder is EmptyHolder) {
            holder.setEmptyText("没有搜到该商品呢~\n换个搜索词试试吧！")
            holder.setEmptyIcon(R.drawable.ic_empty3)
        } else if (holder is SubtitleHolder) {
            holder.setSubtitle("猜你喜欢")
        } else if (holder is ProductionViewHolder2) {
            holder.setClickListener(clickListener)
            holder.bind(items[pos], pos % 2 == 0)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is LazyLoadHolder) {
            holder.loadIfNeeded()
        }
    }

    /**
     * Header rows span 2 and products span 1; the lookup takes effect only once it is set on a
     * GridLayoutManager.
     */
    inner class SearchSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (getItemViewType(position) == typeItem) {
                1
            } else {
                2
            }
        }
    }
}
