/*
 * Shows one product row and reports its exposure when the lazy-load base calls onLoad. bind stores
 * the product and fills the row's tag image, cover, title and price. It also puts the product on
 * the row's tag, so the listener from setItemClickListener can read it. onLoad reports the product
 * saved by the most recent bind.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.home.holder.LazyLoadHolder
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2
import kotlinx.android.synthetic.main.item_list_prod2.view.*

class ProductViewHolder2: LazyLoadHolder {

    companion object {

        fun create(parent: ViewGroup): ProductViewHolder2 {

            val view = parent.inflate2(R.layout.item_list_prod2)
            return ProductViewHolder2(view)
        }
    }

    private var production: ProductionInfo? = null

    constructor(view: View): super(view) {

    }

    override fun onLoad() {
        // Tracking is skipped when no product has been bound, or when the last bind got null.
        val production = this.production ?: return
        SensorsTracker.trackCommodityExposure(
            SensorsTracker.currentModule,
            SensorsTracker.currentModule,
            production.productionId.toString()
        )
    }

    fun setItemClickListener(listener: View.OnClickListener?) {

        itemView.setOnClickListener(listener)
    }

    fun bind(production: ProductionInfo?) {

        // This is stored before the null check, so a null bind also stops a later onLoad from
        // reporting the previous product.
        this.production = production
        if (production == null) return

        itemView.tag = production

        // Hot wins over new, and new wins over red. The final else clears the image so a recycled
        // row keeps no stale tag.
        if (production.isHot) {
            itemView.item_iv_tag.setImageResource(R.mipmap.tag_hot)
        }else if (production.isNew) {
            itemView.item_iv_tag.setImageResource(R.mipmap.tag_new)
        }else if (production.isRed) {
            itemView.item_iv_tag.setImageResource(R.mipmap.tag_red)
        }else {
            itemView.item_iv_tag.setImageResource(0)
        }

        GlideLoader.loadImage(itemView.context, ImageUrls.appendSuffixIfImage(production.cover, ImageUrls.pSuffix), itemView.item_iv_prod)

        itemView.item_tv_title.text = production.name

        itemView.item_tv_price.text = PriceFormatter.formatYuan(production.marketPrice, "")
    }
}
