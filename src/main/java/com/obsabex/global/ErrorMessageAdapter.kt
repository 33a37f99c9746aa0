/*
 * Renders ErrorItemMessage entries from the base list, one ProductErrorViewHolder per row.
 */
package com.obsabex.global

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.http.entity.bean.ErrorItemMessage
import com.obsabex.global.order.holder.ProductErrorViewHolder

class ErrorMessageAdapter: BaseListAdapter<ErrorItemMessage>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is ignored, so every row gets the same holder, and only
        // ProductErrorViewHolder instances are bound.
        return ProductErrorViewHolder.factory.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ProductErrorViewHolder){
            holder.bind(items[position])
        }
    }
}
