/*
 * Shows EarningInfo items in a RecyclerView list, with an empty holder for the footer view type
 * and an earning row for every other type.
 */
package com.obsabex.global

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.resp.EarningInfo

class EarningInfoAdapter : BaseListAdapter<EarningInfo>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == typeFooter) EmptyHolder.factory.create(parent) else EarningViewHolder.FACTORY.create(parent)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders bind nothing, so only earning rows read an item at this position.
        if(holder is EarningViewHolder){
            holder.bind(items[position])
        }
    }
}
