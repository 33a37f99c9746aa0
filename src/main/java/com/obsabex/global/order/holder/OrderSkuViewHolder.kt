/*
 * Shows one order item's picture in a RecyclerView row: create inflates order_item_pic, and bind
 * loads the SKU's picUrl, with the png1080w suffix added by ImageUrls.appendSuffixIfImage, into
 * item_iv_cover.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.obsabex.common.glide.loadPic
import com.obsabex.global.R
import com.obsabex.global.http.entity.bean.OrderSkuInfo
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate2

class OrderSkuViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup) = OrderSkuViewHolder(
            parent.inflate2(R.layout.order_item_pic)
        )
    }
    /**
     * A null info leaves the row untouched, so a recycled view keeps its previous picture.
     */
    fun bind(info: OrderSkuInfo?) {
        info?.let {
            itemView.findViewById<ImageView>(R.id.item_iv_cover).loadPic(itemView.context, ImageUrls.appendSuffixIfImage(it.picUrl, ImageUrls.png1080wSuffix))
        }
    }
}
