/*
 * Lists refund SKU items held by BaseListAdapter. It creates an EmptyHolder for the footer view
 * type and a RefundSkuViewHolder for every other type.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.RefundSkuInfo

class RefundSkuAdapter : BaseListAdapter<RefundSkuInfo>() {
    private var listener: View.OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeFooter) {
            EmptyHolder.factory.create(parent)
        } else {
            RefundSkuViewHolder.create(parent)
        }
    }

    fun setClickListener(listener: View.OnClickListener?) {
        this.listener = listener
    }

    /**
     * Only SKU rows are bound, and the footer holder is left untouched. The listener is set again
     * on each bind, so rows bound before a setClickListener call keep the old listener until they
     * are bound again.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RefundSkuViewHolder) {
            holder.itemView.setOnClickListener(listener)
            holder.bind(items[position])
        }
    }
}
