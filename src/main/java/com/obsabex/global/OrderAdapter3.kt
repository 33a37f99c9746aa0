/*
 * Lays out an order page as one RecyclerView: an auth row when multiSku is set, an address row,
 * one row per entry in items chosen by the entry's class, and a closing pay-options row.
 * getItemCount computes footerPosition and getItemViewType then reads it, so the row count must be
 * requested before any type is. Switching multiSku shifts every row by one. Fields such as
 * payAmount, address and coupon are read at bind time and only reach the screen after a notify
 * call.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.AddressInfo
import com.obsabex.global.http.entity.bean.AuthInfo
import com.obsabex.global.http.entity.bean.CouponInfo
import com.obsabex.global.http.entity.bean.Reduction
import com.obsabex.global.order.holder.AddressHolder
import com.obsabex.global.order.holder.AuthHolder
import com.obsabex.global.order.holder.CouponHolder
import com.obsabex.global.order.holder.OrderSummary
import com.obsabex.global.order.holder.OrderGoodsHolder
import com.obsabex.global.order.holder.OrderItemBase
import com.obsabex.global.order.holder.OrderIdHolder
import com.obsabex.global.order.holder.OrderTimestamps
import com.obsabex.global.order.holder.OrderFormState
import com.obsabex.global.order.holder.OrderTotalHolder
import com.obsabex.global.order.holder.PayOptionViewHolder

class OrderAdapter3 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TYPE_ADDRESS = 1
    private val TYPE_ORDER_HEADER = 2
    private val TYPE_SKU = 3
    private val TYPE_FEE = 4
    private val TYPE_FOOTER = 5
    private val TYPE_AUTH = 6
    private val TYPE_SETTLE = 7

    /**
     * Set in getItemCount; it stays 0 until the first count.
     */
    private var footerPosition = 0
    var payAmount: Long = 0
    var discount: Long = 0
    var freight: Long = 0
    var vip = false
    var multiSku = false
    var authInfo: AuthInfo? = null
    var address: AddressInfo? = null
    var coupon: CouponInfo? = null
    var reductions: List<Reduction>? = null
    var clickListener: View.OnClickListener? = null

    /**
     * Only a real change triggers a full refresh; assigning the same value does nothing.
     */
    var mode: Int = 1
        set(m) {
            if (field != m) {
                field = m
                notifyDataSetChanged()
            }
        }
    private val items = ArrayList<Any>()
    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list have
     * no effect; null simply clears the rows.
     */
    fun setItems(newItems: List<Any>?) {
        items.clear()
        if (newItems != null) {
            items.addAll(newItems)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // There are two leading rows (auth and address) with multiSku and one without. E.g. 3
        // items with multiSku give footerPosition 5 and a count of 6; without multiSku they give 4
        // and 5.
        footerPosition = items.size + if (multiSku) 2 else 1
        return footerPosition + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ADDRESS -> AddressHolder.create(parent)
            TYPE_ORDER_HEADER -> OrderIdHolder.create(parent)
            TYPE_SKU -> OrderGoodsHolder.FACTORY.create(parent)
            TYPE_FEE -> OrderTotalHolder.create(parent)
            TYPE_FOOTER -> PayOptionViewHolder.factory.create(parent)
            TYPE_AUTH -> AuthHolder.create(parent)
            TYPE_SETTLE -> CouponHolder.FACTORY.create(parent)
            else -> PayOptionViewHolder.factory.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Turns an adapter position into an index into items by dropping the leading rows; e.g.
        // with multiSku, position 2 maps to index 0. The auth, address and footer rows never use
        // this index.
        val realPos = if (multiSku) position - 2 else position - 1
        if (holder is AddressHolder) {
            holder.bind(address, multiSku)
            holder.bindClickListener(clickListener)
        } else if (holder is OrderIdHolder) {
            holder.bindIdInfo(items[realPos] as OrderItemBase)
        } else if (holder is OrderGoodsHolder) {
            holder.bindData(items[realPos] as OrderFormState)
            holder.bindClickListener(clickListener)
        } else if (holder is OrderTotalHolder) {
            holder.bindTotal(items[realPos] as OrderSummary)
        } else if (holder is CouponHolder) {
            holder.bindData(items[realPos] as OrderTimestamps, coupon, reductions)
            holder.bindClickListener(clickListener)
        } else if (holder is PayOptionViewHolder) {
            holder.bindPayOptions(payAmount, mode, discount, freight, vip)
            holder.setClickListener(clickListener)
        } else if (holder is AuthHolder) {
            holder.bind(authInfo)
            holder.bindClickListener(clickListener)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val realPos = if (multiSku) position - 2 else position - 1
        val type: Int
        // The leading rows and the footer are checked before items is indexed, since those
        // positions have no matching entry.
        if (position == 0 && multiSku) {
            type = TYPE_AUTH
        } else if (position == 0 && !multiSku || position == 1 && multiSku) {
            type = TYPE_ADDRESS
        } else if (position == footerPosition) {
            type = TYPE_FOOTER
        } else if (items[realPos] is OrderItemBase) {
            type = TYPE_ORDER_HEADER
        } else if (items[realPos] is OrderFormState) {
            type = TYPE_SKU
        } else if (items[realPos] is OrderSummary) {
            type = TYPE_FEE
        } else if (items[realPos] is OrderTimestamps) {
            type = TYPE_SETTLE
        } else {
            type = TYPE_FOOTER
        }
        return type
    }
}
