/*
 * Shows RankingItemResp items as RecyclerView rows plus an empty-state footer, passing the
 * constructor's showRanking flag to each row's bind. The shared click listener is attached again
 * on every bind, after the row's data.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.resp.RankingItemResp

class RankingAdapter(private val showRanking: Boolean) : BaseListAdapter<RankingItemResp>() {

    private var clickListener: View.OnClickListener? = null

    fun setClickListener(l: View.OnClickListener?) {
        clickListener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            typeFooter -> EmptyHolder.factory.create(parent)
            else -> RankingItemHolder.factory.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RankingItemHolder -> {
                // showRanking is fixed at construction; showing rows the other way needs a new
                // adapter.
                holder.bind(items[position], showRanking)
                holder.setClickListener(clickListener)
            }
            is EmptyHolder -> {
                holder.setEmptyIcon(0)
                holder.setEmptyText("暂无爆品数据~")
            }
        }
    }

}
