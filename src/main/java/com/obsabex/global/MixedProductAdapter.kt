/*
 * Shows a mixed feed of text entries and ProductionInfo products in a grid. setItems copies the
 * list, finds the first plain product and refreshes everything. getItemViewType sorts positions
 * into text, hot and normal types, onCreateViewHolder maps each type to a holder, and
 * GridSpanLookup sets each row's width.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.home.holder.LazyLoadHolder
import com.obsabex.global.http.entity.bean.ProductionInfo

class MixedProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * In a two-span grid, normal products sit two per row while text and hot rows take the full
     * width.
     */
    inner class GridSpanLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (getItemViewType(position) == viewTypeNormal) {
                1
            } else {
                2
            }
        }
    }

    private val textTypeBase = 100
    private val viewTypeHot = 2
    private val viewTypeNormal = 3
    private var items = ArrayList<Any>()
    /**
     * Position of the first product that is neither hot nor voucher; bind counts the left and
     * right columns from it.
     */
    private var firstNormalIndex = 0

    private var clickListener: View.OnClickListener? = null
    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        val info = items[position]
        if (info is String) {
            // Adding the position makes each text row its own view type, so its holder is never
            // reused at another position.
            return textTypeBase + position
        } else if (info is ProductionInfo) {
            // Checks run in this order: isHot wins over all the others, and isNew or isRed win
            // over isVoucher, so a new voucher product is normal.
            return if (info.isHot) {
                viewTypeHot
            } else if (info.isNew) {
                viewTypeNormal
            } else if (info.isRed) {
                viewTypeNormal
            } else if (info.isVoucher) {
                viewTypeHot
            } else {
                viewTypeNormal
            }
        }
        return textTypeBase
    }

    fun setItems(list: List<Any>?) {
        items.clear()
        firstNormalIndex = 0
        if (list != null) {
            items.addAll(list)
            val iterator = items.iterator()
            var index = 0
            // Walks past text, hot and voucher entries; [text, hot, voucher, plain] stops at index
            // 3, and with no plain product the value stays 0.
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item is ProductionInfo) {
                    if (item.isHot || item.isVoucher) {
                        index++
                    } else {
                        firstNormalIndex = index
                        break
                    }
                } else {
                    index++
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Detach calls release, attach calls reset and recycling calls loadIfNeeded on any
     * LazyLoadHolder.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is LazyLoadHolder) {
            holder.release()
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is LazyLoadHolder) {
            holder.reset()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType >= textTypeBase) {
            InviterCardViewHolder.FACTORY.create(parent)
        } else if (viewType == viewTypeNormal) {
            ProductionViewHolder.create(parent)
        } else {
            ProductViewHolder2.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is InviterCardViewHolder) {
            holder.bindInfo(items[position] as String, position == 0)
        } else if (holder is ProductViewHolder2) {
            holder.bind(items[position] as ProductionInfo)
            holder.setItemClickListener(clickListener)
        } else if (holder is ProductionViewHolder) {
            // True at even offsets from firstNormalIndex: with a value of 3, positions 3 and 5 get
            // true and position 4 gets false.
            holder.bind(items[position] as ProductionInfo, (position - firstNormalIndex) % 2 == 0)
            holder.setItemClickListener(clickListener)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is LazyLoadHolder) {
            holder.loadIfNeeded()
        }
    }
}
