/*
 * Renders GdRound items as RecyclerView rows, with the footer type shown as an empty-state holder.
 * The listener from setClickListener is applied at bind time, so rows bound before it is set keep
 * the old one until they are rebound.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.GdRound

class BattleRecordAdapter : BaseListAdapter<GdRound>() {

    private var clickListener: View.OnClickListener? = null

    fun setClickListener(l: View.OnClickListener?) {
        clickListener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            // Only the footer type maps to EmptyHolder; any other view type becomes a round row.
            typeFooter -> EmptyHolder.factory.create(parent)
            else -> RoundViewHolder.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RoundViewHolder -> {
                holder.setOnClickListener(clickListener)
                holder.bind(items[position])
            }
            is EmptyHolder -> {
                holder.setEmptyIcon(0)
                holder.setEmptyText("暂无对战记录")
            }
        }
    }

}
