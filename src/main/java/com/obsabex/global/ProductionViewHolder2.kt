/*
 * Shows one product card in a two-column grid and reports its exposure to SensorsTracker when
 * LazyLoadHolder calls onLoad. bind records the product, sets side margins for its column, loads
 * the cover and promotion tag images and fills the title and prices. onLoad then reads the
 * recorded product together with the screen and module given to the FACTORY create method.
 */
package com.obsabex.global

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.common.glide.loadPic
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.home.holder.LazyLoadHolder
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.SpannableUtil
import com.obsabex.global.util.inflate

/**
 * 双列排列的商品
 */
class ProductionViewHolder2(view: View,
                            private val screen: String,
                            private val module: String) : LazyLoadHolder(view) {
    private val spacing = dpToPx(6)
    private var textColor = itemView.getColorCompat(R.color.color_text_dark)

    /**
     * Set by bind before its null check, so binding null makes onLoad report nothing for this row.
     */
    private var product: ProductionInfo? = null

    override fun onLoad() {
        product?.let { it ->
            SensorsTracker.trackCommodityExposure(screen, module, it.productionId.toString())
        }
    }

    fun setClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
    }

    @SuppressLint("SetTextI18n")
    fun bind(product: ProductionInfo?, isLeftColumn: Boolean) {
        this.product = product
        if (product == null) return
        itemView.tag = product

        val lp = itemView.layoutParams as RecyclerView.LayoutParams
        // With spacing at 6dp, outer edges get 12dp and the two neighbouring cards leave 6dp plus
        // 6dp, also 12dp, between them, so the gaps look even.
        if (isLeftColumn) {
            lp.leftMargin = spacing * 2
            lp.rightMargin = spacing
        } else {
            lp.leftMargin = spacing
            lp.rightMargin = spacing * 2
        }
        itemView.layoutParams = lp

        val context = itemView.context
        val url = ImageUrls.appendSuffixIfImage(product.cover, ImageUrls.png200wSuffix)
        GlideLoader.loadImageWithCrossFade(context, url,
                itemView.findViewById(R.id.item_iv_prod),
                placeholderRes = R.drawable.ic_placeholder_prod_grid)

        itemView.findViewById<TextView>(R.id.item_tv_title).text = if (product.isStarZone) {
            SpannableUtil.createStyledText(prefix = "", content = "【星选】", suffix = product.name, color = textColor)
        } else {
            product.name
        }
        itemView.findViewById<TextView>(R.id.item_tv_price).text = PriceFormatter.formatWan(value = product.marketPrice)
        itemView.findViewById<TextView>(R.id.item_tv_price_fake).text = PriceFormatter.formatWan(value = product.showPrice)
        // The strike-through flag is added with bitwise or, so repeated binds leave it set without
        // clearing other paint flags.
        itemView.findViewById<TextView>(R.id.item_tv_price_fake).paint.flags = itemView.findViewById<TextView>(R.id.item_tv_price_fake).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        // Cleared first so a recycled card does not keep the previous product's tag; a non-empty
        // promotionImage wins over promotionType, which maps only pfullreduction to a local
        // drawable.
        itemView.findViewById<ImageView>(R.id.item_iv_tag).setImageResource(0)
        if (product.promotionImage != null && product.promotionImage!!.isNotEmpty()) {
            itemView.findViewById<ImageView>(R.id.item_iv_tag).loadPic(itemView.context, ImageUrls.appendSuffixIfImage(product.promotionImage, ImageUrls.jpg200wSuffix))
        } else {
            when (product.promotionType) {
                "pflash" -> {
                }
                "pfullreduction" -> itemView.findViewById<ImageView>(R.id.item_iv_tag).setImageResource(R.drawable.tag_full_reduction)
            }
        }
    }

    companion object FACTORY {
        /**
         * height is applied to the cover image only; screen and module default to empty strings
         * and are passed on to the exposure report.
         */
        fun create(parent: ViewGroup, height: Int, screen: String = "", module: String = ""): ProductionViewHolder2 {
            val view = parent.inflate(R.layout.item_production_2)
            val lpRect = view.findViewById<ImageView>(R.id.item_iv_prod).layoutParams
            lpRect.height = height
            view.findViewById<ImageView>(R.id.item_iv_prod).layoutParams = lpRect
            return ProductionViewHolder2(view, screen, module)
        }
    }

}
