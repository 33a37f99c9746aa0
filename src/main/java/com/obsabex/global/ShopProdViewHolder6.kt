/*
 * Binds a numbered product row in an editable product list with move-up and delete actions. Each
 * bind stores the ShopProd as the tag of the row, the up button and the delete button, so the
 * single listener from setClickListeners can find the product behind any of the three. index is
 * zero-based and shown one-based in the title, while editable and isFirst choose which actions
 * appear.
 */
package com.obsabex.global

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.loadPic
import com.obsabex.global.http.entity.bean.ShopProd
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2

class ShopProdViewHolder6(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The header is made visible once when the holder is created; bindInfo never changes it.
     */
    init {
        itemView.findViewById<LinearLayout>(R.id.shop_ly_header).visibility = View.VISIBLE
    }

    fun setClickListeners(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.shop_tv_up).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.shop_tv_delete).setOnClickListener(listener)
    }

    fun bindInfo(prod: ShopProd?, index: Int, editable: Boolean, isFirst: Boolean) {
        // A null prod skips binding, so tags and texts from the previous item remain on a recycled
        // row.
        if (prod == null) return
        itemView.tag = prod
        itemView.findViewById<TextView>(R.id.shop_tv_up).tag = prod
        itemView.findViewById<TextView>(R.id.shop_tv_delete).tag = prod

        itemView.findViewById<ImageView>(R.id.shop_iv_prod).loadPic(itemView.context,
            ImageUrls.appendSuffixIfImage(prod.picUrl, ImageUrls.jpg200wSuffix))
        itemView.findViewById<TextView>(R.id.shop_tv_prod).text = prod.itemName
        // Both prices go through PriceFormatter.formatWan; showPrice goes in the struck-through
        // view.
        itemView.findViewById<TextView>(R.id.shop_tv_price).text = PriceFormatter.formatWan(prod.marketPrice)

        itemView.findViewById<TextView>(R.id.shop_tv_price_fake).text = PriceFormatter.formatWan(prod.showPrice)
        // OR-ing the flag adds strikethrough without clearing the other paint flags, and repeating
        // it on rebind changes nothing.
        itemView.findViewById<TextView>(R.id.shop_tv_price_fake).paint.flags = itemView.findViewById<TextView>(R.id.shop_tv_price_fake).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        // For example, index 0 shows as "商品 1".
        itemView.findViewById<TextView>(R.id.shop_tv_title).text = "商品 ${index + 1}"

        if (editable) {
            // The first item cannot move up, so its up button and the divider are hidden.
            if (isFirst) {
                itemView.findViewById<TextView>(R.id.shop_tv_up).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.shop_op_divider).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.shop_tv_up).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.shop_op_divider).visibility = View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.shop_tv_delete).visibility = View.VISIBLE
        } else {
            // Outside edit mode the delete button, the up button and the divider are all hidden.
            itemView.findViewById<TextView>(R.id.shop_tv_delete).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.shop_tv_up).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.shop_op_divider).visibility = View.GONE
        }

    }

    companion object FACTORY {
        fun create(parent: ViewGroup): ShopProdViewHolder6 {
            val view = parent.inflate2(R.layout.vip_remark_item)
            return ShopProdViewHolder6(view)
        }
    }
}
