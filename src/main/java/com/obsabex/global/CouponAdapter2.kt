/*
 * Binds coupon data into a list built on BaseListAdapter. onCreateViewHolder picks an empty
 * placeholder or a coupon row by view type, and onBindViewHolder fills whichever holder it gets.
 * The shared click listener and the coupon mode are kept here and handed to every coupon row each
 * time it is bound.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.CouponInfo

/**
 * Shows coupons with one shared click listener. Any view type other than typeFooter gets a coupon
 * row.
 */
class CouponAdapter2: BaseListAdapter<CouponInfo> {

    companion object {

        val typeItem = 1

        val typeEmpty = 2

        val typeFooter = 3
    }

    /**
     * The listener is re-attached on every bind, so one set later reaches only the rows bound
     * after the change.
     */
    private var clickListener: View.OnClickListener? = null
    /**
     * Fixed at construction and passed unchanged to every coupon row's bind.
     */
    private val couponMode: Int

    constructor(couponMode: Int) {
        this.couponMode = couponMode
    }

    fun setClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is CouponViewHolder) {
            holder.bindListener(clickListener)
            val couponInfo = items[position]
            holder.bind(couponInfo, couponMode)
        }else if (holder is EmptyHolder) {
            holder.setEmptyIcon(R.mipmap.coupon_empty)
            holder.setEmptyText("暂无抵价券~")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // the base adapter decides which view type shows the empty placeholder
        return if (viewType == typeFooter) EmptyHolder.create(parent) else
            CouponViewHolder.create(parent)

    }


}
