/*
 * Shows exchangeable shop products in a list built on BaseListAdapter. Rows of the base class's
 * footer type become an empty-state holder, and every other row is a ShopProdViewHolder3 bound to
 * the product at that same position. One click listener, set from outside, is handed to each
 * product row.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.ShopProd

class ExchangeProductAdapter : BaseListAdapter<ShopProd>() {

    private var clickListener: View.OnClickListener? = null
    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            typeFooter -> {
                EmptyHolder.factory.create(parent)
            }
            else -> {
                ShopProdViewHolder3.factory.create(parent)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ShopProdViewHolder3) {
            holder.bind(items[position])
            // Set again on every bind, so a listener changed after rows exist reaches each row the
            // next time it binds.
            holder.setItemClickListener(clickListener)
        } else if (holder is EmptyHolder) {
            holder.setEmptyText("暂无兑换商品")
        }
    }
}
