/*
 * Lists products using a holder whose selection mode is fixed at construction, plus an EmptyHolder
 * for the typeFooter view type. refreshSelection copies ShopManager's membership into each item's
 * isSelected and then redraws.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.ShopProd
import com.obsabex.global.vip.shop.ShopManager

class ShopProdAdapter(private val selectable: Boolean) : BaseListAdapter<ShopProd>() {

    var clickListener: View.OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeFooter) {
            EmptyHolder.factory.create(parent)
        } else ShopProdViewHolder.create(parent, selectable)
    }

    fun refreshSelection() {
        // Returns without changes in non-selectable mode, or when ShopManager holds no products;
        // in that case items keep their old flags.
        if (!selectable) {
            return
        }
        if (ShopManager.getInstance().getProds().isEmpty()) {
            return
        }
        for (item in items) {
            item.isSelected = ShopManager.getInstance().containsProd(item)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ShopProdViewHolder) {
            holder.bind(items[position])
            holder.setItemClickListener(clickListener)
        }
    }
}
