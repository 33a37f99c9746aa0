/*
 * Shows one shop product with its image, name, price and struck-through shown price, plus an
 * optional selection icon. showSelector is fixed per holder: init shows or hides the icon once,
 * and bind swaps its image by isSelected only when the icon is shown.
 */
package com.obsabex.global

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.loadPic
import com.obsabex.global.http.entity.bean.ShopProd
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate

class ShopProdViewHolder(view: View, private val showSelector: Boolean): RecyclerView.ViewHolder(view) {

    companion object {

        fun create(parent: ViewGroup, showSelector: Boolean): ShopProdViewHolder {
            val view = parent.inflate(R.layout.item_shop_prods_all)
            return ShopProdViewHolder(view, showSelector)
        }
    }

    init {
        // Since visibility is set only here, a holder cannot switch between modes; a holder with
        // the right flag has to be created.
        itemView.findViewById<ImageView>(R.id.shop_iv_selector).visibility = if (showSelector) View.VISIBLE else View.GONE
    }

    fun setItemClickListener(l: View.OnClickListener?) {
        itemView.setOnClickListener(l)
    }

    /**
     * A null prod leaves the previous content and tag in place.
     */
    fun bind(prod: ShopProd?) {
        prod?.let {
            itemView.tag = prod
            itemView.findViewById<ImageView>(R.id.shop_iv_prod).loadPic(
                itemView.context, ImageUrls.appendSuffixIfImage(prod.picUrl, ImageUrls.png1080wSuffix)
            )
            itemView.findViewById<TextView>(R.id.shop_tv_prod).text = prod.itemName
            itemView.findViewById<TextView>(R.id.shop_tv_price).text =
                PriceFormatter.formatWan(prod.marketPrice)
            itemView.findViewById<TextView>(R.id.shop_tv_price_fake).run {
                text = PriceFormatter.formatWan(prod.showPrice)
                // OR-ing the flag keeps the paint's other flags and changes nothing on repeated
                // binds.
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            // Without a selector the icon image is never touched.
            if (showSelector) {
                when {
                    prod.isSelected -> {
                        itemView.findViewById<ImageView>(R.id.shop_iv_selector).setImageResource(R.drawable.svg_produc_detail_geng_duo)
                    }
                    else -> {
                        itemView.findViewById<ImageView>(R.id.shop_iv_selector).setImageResource(R.drawable.svg_share_shop_select_disable)
                    }
                }
            }
        }
    }

}
