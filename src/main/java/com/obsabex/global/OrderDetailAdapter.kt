/*
 * Turns an order's detail into a RecyclerView list with an optional auth row, an address row and
 * one row for each SKU. getItemViewType, getItemCount and onBindViewHolder all use the same
 * showHeader offset. With the header, auth is at position 0, address at 1 and SKUs start at 2.
 * Without it, address is at 0 and SKUs start at 1. The shared click listener goes only to the
 * address and auth holders.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.AddressInfo
import com.obsabex.global.http.entity.bean.AuthInfo
import com.obsabex.global.http.entity.bean.OrderSkuInfo
import com.obsabex.global.order.holder.AddressHolder
import com.obsabex.global.order.holder.AuthHolder

class OrderDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var clickListener: View.OnClickListener? = null

    private val typeAddress = 1
    private val typeAuth = 2
    private val typeSku = 3
    private val skus = arrayListOf<OrderSkuInfo>()

    private var showHeader = false

    /**
     * Only stores the flag and does not notify the adapter, so the new layout appears on the next
     * refresh, such as a later setSkus call.
     */
    fun setShowHeader(f: Boolean) {
        this.showHeader = f
    }

    var addressInfo: AddressInfo? = null

    var authInfo: AuthInfo? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            typeAddress -> {
                AddressHolder.create(parent)
            }
            typeAuth -> {
                AuthHolder.create(parent)
            }
            else -> {
                OrderSkuHolder.create(parent)
            }
        }
    }

    fun setOnClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Maps the adapter position to a skus index by removing the one or two leading rows. With
        // the header, position 2 becomes skus[0]. For the auth and address rows the value is
        // negative but is never read.
        var realPosition = if (showHeader) {
            position - 2
        } else {
            position - 1
        }
        if (holder is AddressHolder) {
            holder.bind(addressInfo, showHeader)
            holder.bindClickListener(clickListener)
        } else if (holder is AuthHolder) {
            holder.bind(authInfo)
            holder.bindClickListener(clickListener)
        } else if (holder is OrderSkuHolder) {
            // realPosition == 0 tells the holder that this is the first SKU row.
            holder.bind(skus[realPosition], realPosition == 0)
        }
    }

    override fun getItemCount(): Int {
        // Example: 3 SKUs with the header shown gives 3 + 1 + 1 = 5 rows. Without the header it
        // gives 4.
        return skus.size + 1 + if (showHeader) 1 else 0
    }

    /**
     * A null list empties the SKUs and still refreshes the list, leaving only the fixed rows.
     */
    fun setSkus(s: List<OrderSkuInfo>?) {
        skus.clear()
        s?.let {
            skus.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 && showHeader -> {
                typeAuth
            }
            // && binds tighter than ||, so this reads as (position 0 without header) or (position
            // 1 with header).
            position == 0 && !showHeader || position == 1 && showHeader -> {
                typeAddress
            }
            else -> {
                typeSku
            }
        }
    }
}
