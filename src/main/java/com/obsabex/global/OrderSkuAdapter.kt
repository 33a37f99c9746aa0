/*
 * Lists OrderSkuInfo rows through OrderSkuViewHolder, with an EmptyHolder for the typeFooter view
 * type. No click listeners are wired here.
 */
package com.obsabex.global

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.OrderSkuInfo
import com.obsabex.global.order.holder.OrderSkuViewHolder

class OrderSkuAdapter: BaseListAdapter<OrderSkuInfo>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == typeFooter){
            EmptyHolder.factory.create(parent)
        }else {
            OrderSkuViewHolder.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is OrderSkuViewHolder){
            holder.bind(items[position])
        }else if(holder is EmptyHolder){
            // Passes 0 as the icon resource and sets no text, leaving the empty holder's other
            // content at its defaults.
            holder.setEmptyIcon(0)
        }
    }
}
