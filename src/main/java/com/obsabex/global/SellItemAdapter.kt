/*
 * Lists SellItem entries through BaseListAdapter: rows of the base footer type become an
 * EmptyHolder, and all others become a SellItemHolder bound to the item at the same position.
 */
package com.obsabex.global

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.resp.SellResp

class SellItemAdapter : BaseListAdapter<SellResp.SellInfo.SellItem>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            typeFooter -> {
                EmptyHolder.factory.create(parent)
            }
            else -> {
                SellItemHolder.factory.create(parent)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The EmptyHolder is left as inflated; no empty text or icon is set here.
        if (holder is SellItemHolder) {
            holder.bind(items[position])
        }
    }
}
