/*
 * Shows a list of AccountInfo rows from the base list adapter, using the empty-state holder for
 * the footer view type. The stored click listener is pushed into each account holder every time it
 * is bound.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.AccountInfo

class AccountAdapter : BaseListAdapter<AccountInfo>() {
    private var clickListener: View.OnClickListener? = null

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type other than typeFooter gets an account holder.
        return if (viewType == typeFooter) EmptyHolder.factory.create(parent) else AccountViewHolder.factory.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AccountViewHolder) {
            holder.setClickListeners(clickListener)
            holder.bind(items[position])
        }
    }
}
