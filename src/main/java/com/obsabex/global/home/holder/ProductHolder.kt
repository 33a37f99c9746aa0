/*
 * Shows one product card of a fixed column width. create sizes the inflated view. bind fills
 * image, name and price and tags the card with its product for the shared click listener.
 */
package com.obsabex.global.home.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.R
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2
import kotlinx.android.synthetic.main.layout_production_holder.view.*

class ProductHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object factory {

        fun create(parent: ViewGroup, columnWidth: Int): ProductHolder {
            val view = parent.inflate2(R.layout.layout_production_holder)
            view.layoutParams.also {
                // The width is in pixels, and the params are assigned back so the view picks up
                // the new width.
                it.width = columnWidth
            }.let {
                view.layoutParams = it
            }
            return ProductHolder(view)
        }
    }

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
    }

    fun bind(data: ProductionInfo?) {
        data?.also {
            // The whole ProductionInfo is the plain tag, which the click listener reads from the
            // clicked view; null data leaves the card unchanged.
            itemView.tag = it
            GlideLoader.loadImage(itemView.context,
                    ImageUrls.appendSuffixIfImage(it.cover, ImageUrls.png200wSuffix),
                    itemView.item_iv_prod)
            itemView.item_tv_title.text = it.name
            itemView.item_tv_price.text = PriceFormatter.formatWan(it.marketPrice)
        }
    }

}
