/*
 * Lists VipOrderInfo rows, and shows an EmptyHolder when the base adapter asks for its footer view
 * type.
 */
package com.obsabex.global

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.VipOrderInfo

class VipOrderAdapter : BaseListAdapter<VipOrderInfo>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeFooter) {
            EmptyHolder.create(parent)
        } else VipOrderViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer EmptyHolder is left unbound; only order rows receive their item.
        if (holder is VipOrderViewHolder) {
            holder.bind(items[position])
        }
    }
}
