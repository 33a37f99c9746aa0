/*
 * Shows one ShopProd as a row built from item_shop_prod, with edit controls offered only when the
 * holder was created editable. create builds the row view and fixes the editable flag for the
 * holder's life. The caller then passes one click listener to setOnClickListeners, which all six
 * control buttons share. bind tags five of those buttons with the product's showMode, so that
 * listener can read which entry was clicked. It then loads the banner and tag images, fills the
 * product block only when an item id is present, and shows the controller area when editing is
 * allowed.
 */
package com.obsabex.global

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.ShopProd
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2

/**
 * RecyclerView - ViewHolder for com.obsabex.global.http.entity.bean.ShopProd
 */
class ShopProdViewHolder4(view: View, private val editable: Boolean) : RecyclerView.ViewHolder(view) {

    /**
     * Bind listeners
     */
    fun setOnClickListeners(listener: View.OnClickListener?) {
        // The insert button is never tagged in bind, so a listener reading its tag gets whatever
        // was set on it elsewhere.
        itemView.findViewById<TextView>(R.id.shop_tv_insert).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.shop_tv_edit).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.shop_tv_show).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.shop_tv_hide).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.shop_tv_up).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.shop_tv_delete).setOnClickListener(listener)
    }

    /**
     * Binds a [ShopProd] to the views
     */
    fun bind(prod: ShopProd?) {
        // A null product leaves every view exactly as the previous bind left it.
        prod?.let {
            // Storing showMode as the tag lets one shared listener tell which row's entry a click
            // belongs to without keeping a position lookup.
            itemView.findViewById<TextView>(R.id.shop_tv_edit).tag = prod.showMode
            itemView.findViewById<TextView>(R.id.shop_tv_show).tag = prod.showMode
            itemView.findViewById<TextView>(R.id.shop_tv_hide).tag = prod.showMode
            itemView.findViewById<TextView>(R.id.shop_tv_up).tag = prod.showMode
            itemView.findViewById<TextView>(R.id.shop_tv_delete).tag = prod.showMode

            prod.showMode?.let { mode ->
                if (!mode.url.isNullOrEmpty()) {
                    GlideLoader.loadImage(
                            itemView.context,
                            ImageUrls.appendSuffixIfImage(
                                mode.url,
                                ImageUrls.bannerStyle()
                            ),
                            itemView.findViewById(R.id.item_iv_banner)
                    )
                }

                if (!mode.tagUrl.isNullOrEmpty()) {
                    GlideLoader.loadImage(
                            itemView.context,
                            ImageUrls.appendSuffixIfImage(
                                mode.tagUrl,
                                ImageUrls.bannerStyle()
                            ),
                            itemView.findViewById(R.id.item_iv_tag)
                    )
                }else{
                    // Clearing the image matters for recycled rows, which would otherwise keep the
                    // tag picture of an earlier entry.
                    itemView.findViewById<ImageView>(R.id.item_iv_tag).setImageResource(0)
                }


                // The first entry cannot move up, so its up button is removed from the layout
                // rather than disabled.
                itemView.findViewById<TextView>(R.id.shop_tv_up).visibility = if (mode.isFirst) View.GONE else View.VISIBLE
            }

            // An itemId of zero or below means no product is linked, so both the product block and
            // the tag image are hidden.
            if (prod.itemId > 0) {
                itemView.findViewById<ImageView>(R.id.item_iv_tag).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.item_ly_prod).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_tv_title).text = prod.itemName
                itemView.findViewById<TextView>(R.id.item_tv_price).text = PriceFormatter.formatWan(prod.marketPrice)
                itemView.findViewById<TextView>(R.id.item_tv_price_fake).text = PriceFormatter.formatWan(prod.showPrice)
                // The strike-through flag is OR-ed into the existing paint flags so that other
                // flags already on the paint stay set.
                itemView.findViewById<TextView>(R.id.item_tv_price_fake).paint.flags = itemView.findViewById<TextView>(R.id.item_tv_price_fake).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                GlideLoader.loadImage(
                        itemView.context,
                        ImageUrls.appendSuffixIfImage(
                                prod.picUrl,
                                ImageUrls.productStyle()
                        ),
                        itemView.findViewById(R.id.item_iv_prod)
                )
            } else {
                itemView.findViewById<ImageView>(R.id.item_iv_tag).visibility = View.GONE
                itemView.findViewById<View>(R.id.item_ly_prod).visibility = View.GONE
            }

            // Both conditions must hold; an editable list still hides the controller for entries
            // whose showController is false.
            if (editable && prod.showController) {
                itemView.setBackgroundResource(R.drawable.shape_rect_dot_bc9e66_stroke)
                itemView.findViewById<TextView>(R.id.shop_tv_edit).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.shop_tv_delete).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.shop_tv_insert).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.item_shop_controller).visibility = View.VISIBLE
            } else {
                itemView.setBackgroundResource(R.color.color_item_highlight_bg)
                itemView.findViewById<View>(R.id.item_shop_controller).visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Create [ShopProdViewHolder4] Instance
         */
        fun create(parent: ViewGroup, editable: Boolean): ShopProdViewHolder4 {
            // The parent is passed so the row is built in the list's context.
            val view = parent.inflate2(R.layout.item_shop_prod)
            return ShopProdViewHolder4(view, editable)
        }
    }
}
