/*
 * Lists withdrawal records through BaseListAdapter, with a record holder for ordinary rows and an
 * EmptyHolder for the typeFooter view type.
 */
package com.obsabex.global

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.WithdrawInfo

class WithdrawAdapter : BaseListAdapter<WithdrawInfo>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeFooter) {
            EmptyHolder.factory.create(parent)
        } else WithdrawViewHolder.factory.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WithdrawViewHolder) {
            holder.bind(items[position])
        } else if (holder is EmptyHolder) {
            // Only the icon is set here; the empty text stays as the holder provides it.
            holder.setEmptyIcon(R.drawable.bg_empty_withdraw)
        }
    }

}
