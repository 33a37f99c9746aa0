/*
 * Lists vouchers. A row whose viewType equals typeFooter from BaseListAdapter becomes an
 * EmptyHolder showing the empty-list text. Every other row becomes a VoucherViewHolder, bound to
 * its item and given the shared click listener.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.VouchersInfo

class VouchersAdapter : BaseListAdapter<VouchersInfo>() {
    private var clickListener: View.OnClickListener? = null
    fun setClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeFooter) {
            EmptyHolder.create(
                parent
            )
        } else {
            VoucherViewHolder.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VoucherViewHolder) {
            holder.bind(items[position])
            // The listener is attached during each bind. Calling setClickListener after rows are
            // bound only affects rows bound later, unless the adapter is notified.
            holder.setClickListeners(clickListener)
        } else if (holder is EmptyHolder) {
            holder.setEmptyText("暂无提货券~")
        }
    }
}
