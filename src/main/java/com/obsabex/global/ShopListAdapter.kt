/*
 * Builds a mixed shop page from a heterogeneous items list. Each element's view type comes from
 * its runtime class and, for ShopProd, from its showMode styleType and style. With showLoadMore,
 * one extra footer row follows the items. onBindViewHolder matches the holder class and then
 * checks the item class again before casting, so a mismatch just leaves the row unbound. All
 * holders share one click listener, and the last bound ShopItemHolder is remembered so setLoadMore
 * can change its orientation without rebinding.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.ProdStyle
import com.obsabex.global.http.entity.bean.ShopInfo
import com.obsabex.global.http.entity.bean.ShopMode
import com.obsabex.global.http.entity.bean.ShopProd
import com.obsabex.global.http.entity.bean.ShopStuff

class ShopListAdapter(private val activity: BaseActivity, private val showLoadMore: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var clickListener: View.OnClickListener? = null
    /**
     * Null until a ShopItemHolder is bound. It then points to the most recently bound one, even if
     * that holder has since scrolled away.
     */
    private var currentStuffHolder: ShopItemHolder? = null
    private val typeInfo = 1
    private val typeStuff = 2
    private val typeMode = 3
    private val typeList = 4
    private val typeProd = 5
    private val typeProdRow = 6
    private val typeBanner = 7
    private val typeFooter = 8

    private val items = arrayListOf<Any>()

    fun setOnClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
    }

    fun setLoadMore(loadMore: Boolean) {
        // Does nothing before any ShopItemHolder has been bound, and never notifies the adapter.
        currentStuffHolder?.applyOrientation(loadMore)
    }

    fun setItems(s: List<Any>?) {
        items.clear()
        s?.let {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The footer sits at index items.size, so it is checked before indexing items, which would
        // otherwise go out of range.
        if (showLoadMore && position == items.size) {
            return typeFooter
        }
        val item = items[position]
        return when (item) {
            is ShopInfo -> typeInfo
            is ShopStuff -> typeStuff
            is ShopMode -> typeMode
            is ShopProd -> {
                // A null showMode or styleType is replaced by an empty string before matching. Any
                // unmatched styleType yields typeFooter, which is a ClickableViewHolder.
                when (item.showMode?.styleType ?: "") {
                    ProdStyle.TYPE_PROD -> {
                        when (item.showMode?.style ?: "") {
                            // Only Row1Col1 gets the single-row layout; Row2Col1 and any other
                            // style use typeProd.
                            ProdStyle.Row1Col1 -> typeProdRow
                            ProdStyle.Row2Col1 -> typeProd
                            else -> typeProd
                        }
                    }
                    ProdStyle.TYPE_BANNER -> typeBanner
                    else -> typeFooter
                }

            }
            is List<*> -> typeList
            else -> typeFooter
        }
    }

    override fun getItemCount(): Int {
        // Example: 5 items with showLoadMore gives 6 rows, and the last is the footer.
        return items.size + if (showLoadMore) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every holder except the footer receives showLoadMore when it is created.
        return when (viewType) {
            typeInfo -> {
                ShopViewHolder2.FACTORY.create(parent, showLoadMore)
            }
            typeStuff -> {
                ShopItemHolder.create(activity, parent, showLoadMore)
            }
            typeMode -> {
                ShopViewHolder.create(parent, showLoadMore)
            }
            typeList -> {
                ShopProdViewHolder5.factory.create(parent, showLoadMore)
            }
            typeProd -> {
                ShopProdViewHolder2.Factory.create(parent, showLoadMore)
            }
            typeProdRow -> {
                ShopProductViewHolder.create(parent, showLoadMore)
            }
            typeBanner -> {
                ShopProdViewHolder4.create(parent, showLoadMore)
            }
            typeFooter -> {
                ClickableViewHolder.factory.create(parent)
            }
            else -> {
                // getItemViewType returns only the eight type constants, so this branch is just a
                // fallback that matches the footer.
                ClickableViewHolder.factory.create(parent)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ShopViewHolder2) {
            if (items[position] is ShopInfo) {
                holder.bind(items[position] as ShopInfo)
                holder.bindEditClickListener(clickListener)
            }
        } else if (holder is ShopItemHolder) {
            // Remembered before the item check, so it is recorded even when the element at this
            // position is not a ShopStuff.
            currentStuffHolder = holder
            if (items[position] is ShopStuff) {
                holder.bind(items[position] as ShopStuff)
                holder.bindActions(clickListener)
            }
        } else if (holder is ShopViewHolder) {
            if (items[position] is ShopMode) {
                holder.bindMode(items[position] as ShopMode)
                holder.setOnClickListeners(clickListener)
            }
        } else if (holder is ShopProdViewHolder5) {
            if (items[position] is List<*>) {
                val list = items[position] as List<*>
                // all() is true for an empty list, so an empty list is passed on as an empty
                // product list.
                val allProducts = list.all { it is ShopProd }
                // Only hand the list on when every element is a ShopProd
                val products = if (allProducts) {
                    @Suppress("UNCHECKED_CAST")
                    list as List<ShopProd>
                } else null
                // A list holding any non-ShopProd element reaches the holder as null.
                holder.bind(products)
                holder.setClickListeners(clickListener)
            }
        } else if (holder is ShopProdViewHolder2) {
            if (items[position] is ShopProd) {
                holder.bind(items[position] as ShopProd)
                holder.setClickListeners(clickListener)
            }
        } else if (holder is ShopProductViewHolder) {
            if (items[position] is ShopProd) {
                holder.bind(items[position] as ShopProd)
                holder.setActionListener(clickListener)
            }
        } else if (holder is ShopProdViewHolder4) {
            if (items[position] is ShopProd) {
                holder.bind(items[position] as ShopProd)
                holder.setOnClickListeners(clickListener)
            }
        } else if (holder is ClickableViewHolder) {
            // Footer and fallback rows get only the listener and no data.
            holder.setClickListener(clickListener)
        }

    }
}
