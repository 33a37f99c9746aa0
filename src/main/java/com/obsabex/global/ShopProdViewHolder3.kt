/*
 * Shows one product card with a picture, name and market price from a ShopProd, built from the
 * item_shop_prod_4 layout. bind fills the views and puts the product on the item view's tag, and
 * setItemClickListener attaches the adapter's listener to the whole card.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.loadPic
import com.obsabex.global.http.entity.bean.ShopProd
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2

class ShopProdViewHolder3(view: View) : RecyclerView.ViewHolder(view) {

    fun setItemClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
    }

    fun bind(prod: ShopProd?) {
        // A null product returns at once, leaving whatever the recycled views showed before.
        prod ?: return

        itemView.tag = prod

        itemView.findViewById<ImageView>(R.id.item_iv_prod).apply {
            // The picture URL goes through ImageUrls.appendSuffixIfImage with the productOption
            // settings before loading.
            loadPic(itemView.context, ImageUrls.appendSuffixIfImage(prod.picUrl, ImageUrls.productOption()))
        }

        itemView.findViewById<TextView>(R.id.item_tv_prod).apply {
            text = prod.itemName
        }
        itemView.findViewById<TextView>(R.id.item_tv_price).apply {
            // The price shown is marketPrice as formatted by PriceFormatter.formatYuan.
            text = PriceFormatter.formatYuan(prod.marketPrice)
        }
    }

    companion object factory {
        fun create(parent: ViewGroup): ShopProdViewHolder3 {
            return ShopProdViewHolder3(parent.inflate2(R.layout.item_shop_prod_4))
        }
    }
}
