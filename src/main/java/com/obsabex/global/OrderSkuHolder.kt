/*
 * Binds one ordered product row: picture, name, formatted market price, chosen spec value and
 * quantity. The product is stored as the row's tag, and a null product leaves the row unchanged.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.loadPic
import com.obsabex.global.http.entity.bean.OrderSkuInfo
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2

class OrderSkuHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup): OrderSkuHolder {
            val view = parent.inflate2(R.layout.item_order_sku)
            return OrderSkuHolder(view)
        }

    }

    fun bind(info: OrderSkuInfo?, multiSku: Boolean) {
        if (info == null) {
            return
        }
        itemView.tag = info
        val iv = itemView.findViewById(R.id.item_iv_prod) as ImageView
        // The picture URL passes through ImageUrls.appendSuffixIfImage with the default suffix
        // before it is loaded.
        iv.loadPic(
            itemView.getContext(),
            ImageUrls.appendSuffixIfImage(info.picUrl, ImageUrls.defaultSuffix())
        )
        val prod = itemView.findViewById(R.id.item_tv_prod) as TextView
        prod.text = info.itemName
        val price = itemView.findViewById(R.id.item_tv_price) as TextView
        // The market price is formatted by PriceFormatter.formatWan instead of being shown raw.
        price.text = PriceFormatter.formatWan(info.marketPrice)
        val sku = itemView.findViewById(R.id.item_tv_sku) as TextView
        sku.text = info.skuValue
        val count = itemView.findViewById(R.id.item_tv_count) as TextView
        // The quantity is shown with an x prefix, e.g. x3.
        count.text = "x" + info.quantity
    }
}
