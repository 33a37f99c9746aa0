/*
 * Lists RankingSales rows from BaseListAdapter's items, with an EmptyHolder for the footer view
 * type. Each ranking row is bound with a flag that is true only at position 0, and the footer row
 * shows the text 暂无排行 (no rankings yet).
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.RankingSales

class RankingSalesAdapter : BaseListAdapter<RankingSales>() {

    fun setClickListener(listener: View.OnClickListener?) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType === typeFooter) {
            EmptyHolder.factory.create(parent)
        } else RankingSalesHolder.CREATOR.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RankingSalesHolder -> {
                holder.bind(items[position], position == 0)
            }
            is EmptyHolder -> {
                holder.setEmptyText("暂无排行")
            }
        }
    }

}
