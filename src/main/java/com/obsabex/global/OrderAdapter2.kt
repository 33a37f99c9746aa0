/*
 * Lists orders as flat rows, where each entry's class decides its row. OrderItemBase is the order
 * id header, OrderDetailState is the footer, and OrderFormState or anything else is a goods row.
 * replaceItems swaps the contents and addItems appends more, and each is followed by a full
 * refresh. When the list is empty, a single empty-state row is shown instead, and one click
 * listener is passed to goods and footer rows.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.order.holder.OrderDetailState
import com.obsabex.global.order.holder.OrderFooterHolder
import com.obsabex.global.order.holder.OrderFormState
import com.obsabex.global.order.holder.OrderGoodsHolder
import com.obsabex.global.order.holder.OrderIdHolder
import com.obsabex.global.order.holder.OrderItemBase

class OrderAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val viewTypeHeader = 1
    private val viewTypeSku = 2
    private val viewTypeFooter = 3
    private val viewTypeEmpty=4
    private val items = ArrayList<Any>()
    /**
     * Set as a side effect of getItemCount and read by getItemViewType, so view types are right
     * only after the count has been taken for the current contents.
     */
    private var showEmpty: Boolean = false

    private var clickListener:View.OnClickListener?=null

    fun setClickListener(listener:View.OnClickListener?){
        clickListener=listener
    }
    fun replaceItems(list: List<Any>?) {
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun addItems(list: List<Any>?) {
        // A null list is ignored and triggers no refresh, unlike replaceItems, where null clears
        // the list.
        if (list != null) {
            items.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        var count = items.size
        showEmpty = false
        // An empty list reports one row; for example, 0 items gives a count of 1 so the
        // empty-state row at position 0 can be shown.
        if (count <= 0) {
            showEmpty = true
            count += 1
        }
        return count
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            viewTypeEmpty->{
                EmptyHolder.factory.create(parent)
            }
            viewTypeHeader -> {
                OrderIdHolder.create(parent)
            }
            viewTypeSku -> {
                OrderGoodsHolder.FACTORY.create(parent)
            }
            viewTypeFooter -> {
                OrderFooterHolder.create(parent)
            }
            else -> {
                OrderGoodsHolder.FACTORY.create(parent)
            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is EmptyHolder){
            val str="您还没有订单呢~\n赶快去挑选吧!"
            holder.setEmptyIcon(R.mipmap.ic_order_empty)
            holder.setEmptyText(str)
        }else if (holder is OrderIdHolder) {
            holder.bindIdInfo(items[position] as OrderItemBase)
        } else if (holder is OrderGoodsHolder) {
            holder.bindData(items[position] as OrderFormState)
            holder.bindClickListener(clickListener)
        } else if (holder is OrderFooterHolder) {
            holder.bindFooter(items[position] as OrderDetailState)
            holder.setClickListeners(clickListener)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Must come before the lookup, because items is empty in this case and items[0] would
        // throw.
        if (position == 0&&showEmpty)return  viewTypeEmpty
        val item = items[position]
        return if (item is OrderItemBase) {
            viewTypeHeader
        } else if (item is OrderFormState) {
            viewTypeSku
        } else if (item is OrderDetailState) {
            viewTypeFooter
        } else {
            viewTypeSku
        }

    }
}
