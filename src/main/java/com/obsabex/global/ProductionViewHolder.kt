/*
 * Binds one production to a list row and reports an exposure event when LazyLoadHolder triggers
 * onLoad. bind stores the production for onLoad and puts it in the view tag. It then sets the
 * padding by row kind and picks a flag icon. Last, it loads the cover, title and price.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.home.holder.LazyLoadHolder
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate

/**
 * 商品列表项展示
 */
class ProductionViewHolder(view: View) : LazyLoadHolder(view) {

    companion object {
        fun create(parent: ViewGroup): ProductionViewHolder {
            val view = parent.inflate(R.layout.item_production)
            return ProductionViewHolder(view)
        }
    }

    private var production: ProductionInfo? = null

    private val basePadding = dpToPx(6)// 列表项基础边距
    private val spacing = dpToPx(2) // 列表项间隙

    /**
     * Uses the production from the last bind; after a null bind nothing is reported.
     */
    override fun onLoad() {
        production?.let { prod ->
            SensorsTracker.trackCommodityExposure(
                SensorsTracker.currentModule, SensorsTracker.currentModule, prod.productionId.toString()
            )
        }
    }

    fun setItemClickListener(l: View.OnClickListener?) {
        itemView.setOnClickListener(l)
    }

    /**
     * A null prod still clears the stored production but leaves the views and tag showing the
     * previous item.
     */
    fun bind(prod: ProductionInfo?, isHeader: Boolean) {
        production = prod
        prod?.let {
            itemView.tag = prod
            // 首项左边距加倍，右边距为间隙
            if (isHeader) {
                // Padding is set on every bind because a recycled holder can move between header
                // and other rows: the header gets left 2 × basePadding and right spacing, others
                // get left basePadding and right basePadding + spacing.
                itemView.setPadding(
                    basePadding * 2, itemView.paddingTop, spacing, itemView.paddingBottom
                )
            } else {
                // 其余项右边距为基础边距加间隙
                itemView.setPadding(
                    basePadding, itemView.paddingTop,
                    basePadding + spacing, itemView.paddingBottom
                )
            }
            when {
                // Only the first true flag is shown, so a product that is both hot and new shows
                // the hot icon.
                prod.isHot -> {
                    itemView.findViewById<ImageView>(R.id.item_iv_tag)
                        .setImageResource(R.drawable.svg_home_tile_flag_hot)
                }
                prod.isNew -> {
                    itemView.findViewById<ImageView>(R.id.item_iv_tag)
                        .setImageResource(R.drawable.svg_home_tile_flag_new)
                }
                prod.isRed -> {
                    itemView.findViewById<ImageView>(R.id.item_iv_tag)
                        .setImageResource(R.drawable.svg_home_tile_flag_red)
                }
                else -> {
                    // Resource 0 clears the icon so a recycled row keeps no old flag.
                    itemView.findViewById<ImageView>(R.id.item_iv_tag)
                        .setImageResource(0)
                }
            }
            GlideLoader.loadImage(
                itemView.context, ImageUrls.appendSuffixIfImage(
                    prod.cover, ImageUrls.png400wSuffix
                ), itemView.findViewById(R.id.item_iv_prod)
            )
            itemView.findViewById<TextView>(R.id.item_tv_title).text = prod.name
            itemView.findViewById<TextView>(R.id.item_tv_price).text =
                PriceFormatter.formatYuan(prod.marketPrice, "")
        }
    }

}
