/*
 * Shows a list of SubOrder rows, and uses an EmptyHolder when the base adapter reports its footer
 * view type. Each order row receives the item at its position and the shared clickListener at bind
 * time.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.SubOrder
import com.obsabex.global.order.holder.SubOrderHolder

class HomeOrderAdapter : BaseListAdapter<SubOrder>() {

    /**
     * Rows read this at bind time, so rows bound earlier keep whichever listener was current then.
     */
    var clickListener: View.OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeFooter) {
            EmptyHolder.create(parent)
        } else SubOrderHolder.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SubOrderHolder -> {
                holder.bindData(items[position])
                holder.bindClickListener(clickListener)
            }
            is EmptyHolder -> {
                // The footer always shows the img_empty_info drawable.
                holder.setEmptyIcon(R.drawable.img_empty_info)
            }
        }
    }
}
