package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.CouponInfo

class CouponAdapter : BaseListAdapter<CouponInfo>() {

    private var clickListener: View.OnClickListener? = null

    /**
     * The footer view type gets an EmptyHolder. Every other type gets a coupon holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeFooter) {
            EmptyHolder.factory.create(parent)
        } else {
            CouponViewHolder2.FACTORY.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CouponViewHolder2) {
            holder.apply {
                // setClickListener does not notify, so the listener is passed again on every bind.
                // A nullable argument would resolve to the adapter's own setter, leaving the row unwired.
                clickListener?.let { setClickListener(it) }
                bind(items[position])
            }
        } else if (holder is EmptyHolder) {
            // Only the footer holder gets the empty icon and text.
            holder.setEmptyIcon(R.drawable.svg_none_content_two)
            holder.setEmptyText("暂无抵价券~")
        }
    }

    fun setClickListener(l: View.OnClickListener?) {
        clickListener = l
    }
}
