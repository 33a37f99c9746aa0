/*
 * Shows one shop product row with its current and struck-through prices, its cover and tag images,
 * and, when editing is allowed, a controller with insert, edit, show, hide, up and delete buttons.
 * The editable flag is fixed when the holder is created, while bind decides for each product
 * whether the controller appears. All six buttons share the one listener from setActionListener.
 * bind stores the product's showMode on five of them so the listener can read it, but the insert
 * button gets no tag here.
 */
package com.obsabex.global

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.ShopProd
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2
import kotlinx.android.synthetic.main.item_list_shop.view.*

class ShopProductViewHolder: RecyclerView.ViewHolder {

    companion object {
        fun create(parent: ViewGroup, editable: Boolean): ShopProductViewHolder {
            val view = parent.inflate2(R.layout.item_list_shop)
            return ShopProductViewHolder(view, editable)
        }
    }

    private val editable: Boolean

    constructor(view: View, editable: Boolean): super(view) {
        this.editable = editable
    }

    fun setActionListener(listener: View.OnClickListener?) {

        itemView.shop_tv_insert.setOnClickListener(listener)

        itemView.shop_tv_edit.setOnClickListener(listener)

        itemView.shop_tv_show.setOnClickListener(listener)
        itemView.shop_tv_hide.setOnClickListener(listener)

        itemView.shop_tv_up.setOnClickListener(listener)

        itemView.shop_tv_delete.setOnClickListener(listener)
    }

    fun bind(prod: ShopProd?) {

        if (prod == null) return 

        itemView.shop_tv_edit.tag = prod.showMode

        itemView.shop_tv_show.tag = prod.showMode
        itemView.shop_tv_hide.tag = prod.showMode

        itemView.shop_tv_up.tag = prod.showMode

        itemView.shop_tv_delete.tag = prod.showMode

        itemView.item_tv_title.text = prod.itemName

        itemView.item_tv_price.text = PriceFormatter.formatWan(prod.marketPrice)

        itemView.item_tv_price_fake.text = PriceFormatter.formatWan(prod.showPrice)
        // Or-ing keeps the paint's existing flags and adds strike-through, so setting it again on
        // a rebind changes nothing.
        itemView.item_tv_price_fake.paint.flags = itemView.item_tv_price_fake.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        val picUrl = prod.picUrl
        val realUrl = ImageUrls.appendSuffixIfImage(picUrl, ImageUrls.dSuffix)
        GlideLoader.loadImage(itemView.context, realUrl, itemView.item_iv_prod)

        val showMode = prod.showMode

        // When showMode is null, the tag image and the up button's visibility keep what the
        // previous bind left.
        showMode?.apply {

            // also returns its receiver, so the elvis branch runs only when tagUrl is null or
            // empty, and it clears the tag image.
            tagUrl.takeIf {
                !it.isNullOrEmpty()
            }?.also {
                GlideLoader.loadImage(itemView.context, ImageUrls.appendSuffixIfImage(showMode.tagUrl, ImageUrls.dSuffix), itemView.item_iv_tag)
            }?: itemView.item_iv_tag.setImageResource(0)

            itemView.shop_tv_up.visibility = if (isFirst) View.GONE else View.VISIBLE
        }

        // Both flags must hold, so a holder created as non-editable never shows the controller,
        // whatever showController says.
        if (editable && prod.showController) {

            itemView.setBackgroundResource(R.mipmap.bg_home_general)
            itemView.shop_tv_edit.visibility = View.VISIBLE
            itemView.shop_tv_delete.visibility = View.VISIBLE

            itemView.shop_tv_insert.visibility = View.VISIBLE

            itemView.item_shop_controller.visibility = View.VISIBLE
        }else {

            itemView.setBackgroundResource(R.drawable.shape_general)

            itemView.item_shop_controller.visibility = View.GONE
        }
    }
}
