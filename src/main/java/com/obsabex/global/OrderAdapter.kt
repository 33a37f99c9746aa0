/*
 * Renders an order detail screen as one RecyclerView list of mixed rows. setData replaces the
 * whole list and refreshes everything. getItemViewType picks a type from each item's class,
 * onCreateViewHolder builds the holder for that type, and onBindViewHolder casts the item back
 * according to the holder's class. One shared click listener goes to the copy action of the order
 * info row and to goods rows.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.resp.OrderSubResp
import com.obsabex.global.order.holder.OrderSummary
import com.obsabex.global.order.holder.OrderFeeHolder
import com.obsabex.global.order.holder.OrderGoodsHolder
import com.obsabex.global.order.holder.OrderInfoHolder
import com.obsabex.global.order.holder.OrderFormState
import com.obsabex.global.order.holder.SubtitleHolder

/**
 * Items are mixed objects, and each element's class picks its view type. OrderSubResp gives order
 * info, String a subtitle, OrderFormState a goods row and OrderSummary a fee row.
 */
class OrderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These ids must agree between getItemViewType and onCreateViewHolder; for example, items
     * [OrderSubResp, "Goods", OrderFormState, OrderSummary] get types 1, 2, 3, 4.
     */
    private val typeOrderSub = 1
    private val typeText = 2
    private val typeSku = 3
    private val typeFee = 4

    private val items = arrayListOf<Any>()
    private var itemClickListener: View.OnClickListener? = null

    /**
     * Rows read the listener when they are bound, so rows already on screen keep the old one until
     * they are bound again.
     */
    fun setOnItemClickListener(listener: View.OnClickListener?) {
        this.itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeOrderSub) OrderInfoHolder.create(parent)
        else if (viewType == typeText) SubtitleHolder.FACTORY.create(parent)
        else if (viewType == typeSku) OrderGoodsHolder.FACTORY.create(parent)
        else if (viewType == typeFee) OrderFeeHolder.create(parent)
        else OrderFeeHolder.create(parent)
    }

    fun setData(list: List<Any>?) {
        items.clear()
        // A null list leaves the adapter empty.
        list?.let { items.addAll(list) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OrderInfoHolder) {
            val o = items[position] as OrderSubResp
            holder.bindOrder(o)
            holder.setCopyListener(this.itemClickListener)
        } else if (holder is SubtitleHolder) {
            holder.bindSubtitle(items[position].toString())
        } else if (holder is OrderGoodsHolder) {
            val s = items[position] as OrderFormState
            holder.bindData(s)
            holder.bindClickListener(itemClickListener)
        } else if (holder is OrderFeeHolder) {
            val d = items[position] as OrderSummary
            holder.bindFee(d)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is OrderSubResp) typeOrderSub
        else if (items[position] is String) typeText
        else if(items[position] is OrderFormState) typeSku
        else if(items[position] is OrderSummary) typeFee
        else typeSku
    }
}
