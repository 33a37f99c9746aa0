/*
 * Shows GdPkTeam rows from BaseListAdapter's items, with an EmptyHolder for the footer view type.
 * At bind time each ranking holder receives its item, its position and the current click listener,
 * while the footer holder is not bound.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.GdPkTeam

class PkTeamAdapter : BaseListAdapter<GdPkTeam>() {

    private var clickListener: View.OnClickListener? = null
    fun setClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType === typeFooter) {
            EmptyHolder.factory.create(parent)
        } else TeamRankingViewHolder.factory.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TeamRankingViewHolder) {
            // The position serves both as the items index and as the value passed on, so row 0
            // gets items[0] together with 0.
            holder.bindRanking(items[position], position)
            holder.setClickListener(this.clickListener)
        }
    }
}
