/*
 * A RecyclerView holder for one product card. create fixes the image height to a value the caller
 * passes, bind fills image, title and two prices and stores the product as tag on both the item
 * and its delete icon, and setDeleteClickListener attaches one listener to both views, so that
 * listener can read the product back from whichever view was clicked.
 */
package com.obsabex.global

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2

class ProductViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {

    fun setDeleteClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
        itemView.findViewById<ImageView>(R.id.item_iv_delete).setOnClickListener(listener)
    }

    fun bind(info: ProductionInfo?) {
        if (info != null) {
            itemView.tag = info
            itemView.findViewById<ImageView>(R.id.item_iv_delete).tag = info
            GlideLoader.loadImageWithCrossFade(itemView.context, ImageUrls.appendSuffixIfImage(info.cover, ImageUrls.coverSize()),
                    itemView.findViewById(R.id.item_iv_prod), R.drawable.ic_placeholder_prod)
            itemView.findViewById<TextView>(R.id.item_tv_title).text = info.name
            // The plain price shows marketPrice, while showPrice goes into the struck-through
            // item_tv_price_market view.
            itemView.findViewById<TextView>(R.id.item_tv_price).text = PriceFormatter.formatWan(info.marketPrice)
            itemView.findViewById<TextView>(R.id.item_tv_price_market).text = PriceFormatter.formatWan(info.showPrice)
            // The strike-through flag is ORed into the paint's existing flags, so the other flags
            // stay as they were and setting it again on rebind changes nothing.
            itemView.findViewById<TextView>(R.id.item_tv_price_market).paint.flags = itemView.findViewById<TextView>(R.id.item_tv_price_market).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup, height: Int): ProductViewHolder {
            val root = parent.inflate2(R.layout.item_category_prod)
            val imgLayout = root.findViewById<ImageView>(R.id.item_iv_prod).layoutParams
            // Only the image height is set here; the width comes from the layout.
            imgLayout.height = height
            root.findViewById<ImageView>(R.id.item_iv_prod).layoutParams = imgLayout
            return ProductViewHolder(root)
        }
    }
}
