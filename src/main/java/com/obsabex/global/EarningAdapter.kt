/*
 * Lists EarningInfo entries through BaseListAdapter, with one click listener shared by every
 * earning row. setClickListener only stores the listener and does not notify, so a row picks up a
 * new listener the next time it is bound.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.resp.EarningInfo

class EarningAdapter : BaseListAdapter<EarningInfo>() {

    private var clickListener: View.OnClickListener? = null

    fun setClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
    }

    /**
     * typeFooter gets the empty placeholder. Every other type gets an earning row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeFooter) EmptyHolder.create(parent)
        else EarningViewHolder2.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EarningViewHolder2) {
            holder.bind(items[position])
            // Applied on every bind, including null, so a recycled holder never keeps a listener
            // from an earlier bind.
            holder.setOnItemClickListener(clickListener)
        }
    }
}
