/*
 * Fills a two-span grid with cart rows, then one subtitle row, then recommended products, and
 * shows an empty-state row at position 0 when emptyShown is set. getItemCount records the subtitle
 * index, getItemViewType uses it to map positions to the four row kinds, and onBindViewHolder
 * turns positions back into cart or product indexes. Selection, edit mode and count changes mutate
 * cart items in place and refresh the whole list.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.home.holder.LazyLoadHolder
import com.obsabex.global.home.holder.SubtitleHolder
import com.obsabex.global.http.entity.bean.CartInfo
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.order.holder.CartHolder

class CartAdapter : BaseListAdapter<CartInfo>() {
    /**
     * Read once when the adapter is built. For example, a 1080px-wide screen where 12dp is 36px
     * gives itemWidth (1080 - 108) / 2 = 486px.
     */
    private val screenWidth = ScreenUtil.getScreenWidth(AppGlobals.appContext)

    // Two columns separated by three 12dp gaps
    private val itemWidth = (screenWidth - dpToPx(12) * 3) / 2

    // Recommended products take one span, everything else spans the full row
    inner class SpanSizeLookup : GridLayoutManager.SpanSizeLookup(){
        override fun getSpanSize(position: Int): Int {
            return when(getItemViewType(position)){
                viewTypeFooter -> 1
                else -> 2
            }
        }
    }

    private var products: List<ProductionInfo>? = null
    private var clickListener: View.OnClickListener? = null
    private var longClickListener: View.OnLongClickListener? = null
    private var editMode: Boolean = false
    private val viewTypeFooter: Int = 11
    private val viewTypeHeader: Int = 12
    /**
     * Position of the subtitle row. It is rewritten on every getItemCount call, so getItemViewType
     * relies on the count having been read first.
     */
    private var headerIndex: Int = 0

    override fun getItemCount(): Int {
        headerIndex = super.getItemCount()
        return headerIndex + 1 + (products?.size ?: 0)
    }

    override fun getItemViewType(position: Int): Int {
        // The order of checks matters: the empty-state row wins at 0, then the subtitle index,
        // then cart rows below items.size, and everything after that is a product.
        return if (position == 0 && emptyShown) {
            typeFooter
        } else if(position == headerIndex){
            viewTypeHeader
        }else if(position<items.size){
            typeItem
        }else{
            viewTypeFooter
        }
    }

    fun selectAll(select: Boolean) {
        items.forEach { it.isSelected = select }
        notifyDataSetChanged()
    }

    /**
     * Only stores the list; nothing is redrawn until the caller notifies the adapter.
     */
    fun setProducts(products: List<ProductionInfo>?) {
        this.products = products
    }

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }

    fun setOnItemLongClickListener(listener: View.OnLongClickListener?) {
        this.longClickListener = listener
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if(holder is LazyLoadHolder){
            holder.release()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if(holder is LazyLoadHolder){
            holder.reset()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if(holder is LazyLoadHolder){
            holder.loadIfNeeded()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == typeFooter -> EmptyHolder.factory.create(parent)
            viewType == typeItem -> CartHolder.create(parent)
            viewType == viewTypeHeader -> SubtitleHolder.factory.create(parent)
            else -> ProductionViewHolder2.FACTORY.create(parent, itemWidth, "购物车", "猜你喜欢")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            holder is CartHolder -> {
                holder.bindListeners(clickListener, longClickListener)
                holder.bind(items[position], editMode)
            }
            holder is EmptyHolder -> {
                holder.setEmptyIcon(R.mipmap.placeholder_empty)
                holder.setEmptyText("您的购物车还没有商品哦~\n赶快去挑选吧！")
                // The button shares the cart rows' click listener, so that listener must tell the
                // clicked views apart.
                holder.setButton("去挑选好货", clickListener)
            }
            holder is SubtitleHolder -> {
                holder.setSubtitle("猜你喜欢")
            }
            holder is ProductionViewHolder2 -> {
                // The rows above the product are subtracted. With the empty state, position 2 is
                // product 0 (empty row plus subtitle); with 3 cart items, position 4 gives 4 - 3 -
                // 1 = 0.
                val index = if (emptyShown) {
                    position - 2
                } else {
                    position - items.size - 1
                }
                holder.setClickListener(clickListener)
                // The second argument is true for even indexes 0, 2, 4 and false for odd ones.
                holder.bind(products?.get(index), index % 2 == 0)
            }
        }
    }

    fun updateCount(cartId: Long, add: Int) {
        val cart = items.find { cartId == it.cartId }
        cart?.let {
            it.count = (it.count + add)
            // Counts are clamped at 1: a count of 1 with add = -1 gives 0, which is reset to 1. An
            // unknown cartId changes and refreshes nothing, and with duplicate ids only the first
            // match changes.
            if(it.count<=0){
                it.count = 1
            }
            notifyDataSetChanged()
        }
    }

    fun toggleSelect(cartId: Long) {
        val cart = items.find { cartId == it.cartId }
        cart?.let {
            it.isSelected = !it.isSelected
            notifyDataSetChanged()
        }
    }
}
