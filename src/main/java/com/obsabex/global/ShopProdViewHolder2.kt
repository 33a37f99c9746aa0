/*
 * A RecyclerView holder for one product row in a shop list, with an optional row of controls. bind
 * puts the product's showMode as tag on five of the action views, all but insert, then fills the
 * title, prices and images and shows or hides the controls using the editable flag fixed at
 * creation together with the product's showController. setClickListeners gives all six actions the
 * same listener, which can tell them apart by view id and read showMode from the tag.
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

class ShopProdViewHolder2(view: View, private val editable: Boolean) : RecyclerView.ViewHolder(view) {

    fun setClickListeners(listener: View.OnClickListener?) {
        itemView.findViewById<TextView>(R.id.shop_tv_insert).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.shop_tv_edit).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.shop_tv_show).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.shop_tv_hide).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.shop_tv_up).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.shop_tv_delete).setOnClickListener(listener)
    }

    fun bind(prod: ShopProd?) {
        if (prod != null) {
            // These tags are set before showMode is checked for null, so a null showMode leaves
            // null tags on these views.
            itemView.findViewById<TextView>(R.id.shop_tv_edit).tag = prod.showMode
            itemView.findViewById<TextView>(R.id.shop_tv_show).tag = prod.showMode
            itemView.findViewById<TextView>(R.id.shop_tv_hide).tag = prod.showMode
            itemView.findViewById<TextView>(R.id.shop_tv_up).tag = prod.showMode
            itemView.findViewById<TextView>(R.id.shop_tv_delete).tag = prod.showMode
            itemView.findViewById<TextView>(R.id.item_tv_title).text = prod.itemName
            // marketPrice is the plain price and showPrice the struck-through one, the same split
            // ProductViewHolder uses.
            itemView.findViewById<TextView>(R.id.item_tv_price).text = PriceFormatter.formatWan(prod.marketPrice)
            itemView.findViewById<TextView>(R.id.item_tv_price_fake).text = PriceFormatter.formatWan(prod.showPrice)
            itemView.findViewById<TextView>(R.id.item_tv_price_fake).paint.flags = itemView.findViewById<TextView>(R.id.item_tv_price_fake).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            GlideLoader.loadImage(itemView.context, ImageUrls.appendSuffixIfImage(prod.picUrl, ImageUrls.defaultSize()), itemView.findViewById(R.id.item_iv_prod))
            val model = prod.showMode
            // With a null showMode the button text, tag image and up visibility keep whatever an
            // earlier bind of this holder set.
            if (model != null) {
                itemView.findViewById<TextView>(R.id.item_tv_btn).text = if (model.buttonText == null) "" else model.buttonText
                if (!model.tagUrl.isNullOrEmpty()) {
                    GlideLoader.loadImage(itemView.context, ImageUrls.appendSuffixIfImage(model.tagUrl, ImageUrls.defaultSize()), itemView.findViewById(R.id.item_iv_tag))
                } else {
                    // Resource id 0 clears the tag image, so a recycled row does not keep the
                    // previous product's tag.
                    itemView.findViewById<ImageView>(R.id.item_iv_tag).setImageResource(0)
                }

                // The up action is hidden only for the row whose showMode is marked isFirst.
                itemView.findViewById<TextView>(R.id.shop_tv_up).visibility = if (model.isFirst) View.GONE else View.VISIBLE
            }

            // Controls appear only when the holder was created editable and the product sets
            // showController. The else branch hides the whole controller container but leaves the
            // visibilities of the individual buttons as they were, and show and hide keep the
            // visibility they have in the layout.
            if (editable && prod.showController) {
                itemView.setBackgroundResource(R.drawable.bg_clear_ripple)
                itemView.findViewById<TextView>(R.id.shop_tv_edit).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.shop_tv_delete).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.shop_tv_insert).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.item_shop_controller).visibility = View.VISIBLE
            } else {
                itemView.setBackgroundResource(R.drawable.item_bg_ripple)
                itemView.findViewById<View>(R.id.item_shop_controller).visibility = View.GONE
            }
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup, editable: Boolean): ShopProdViewHolder2 {
            return ShopProdViewHolder2(parent.inflate2(R.layout.item_prod_shop), editable)
        }
    }
}
