/*
 * Shows up to two ShopProd entries in one row from item_shop_prod_5. Slots 0 and 1 each have their
 * own title, price, struck-through showPrice, product image and tag image. bind first clears both
 * slots with resetViews and then fills each slot by list index, skipping null entries. Each item's
 * showMode is written as the tag of the control buttons, and mEditMode combined with
 * showController picks the border and controller visibility. Buttons get one shared listener
 * through setClickListeners.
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

class ShopProdViewHolder5(view: View, private val mEditMode: Boolean
) : RecyclerView.ViewHolder(view) {

    /**
     * The edit flag is fixed when the holder is created and cannot change on rebind.
     */
    companion object factory {
        fun create(parent: ViewGroup, edit: Boolean): ShopProdViewHolder5 {
            val view = parent.inflate2(R.layout.item_shop_prod_5)
            return ShopProdViewHolder5(view, edit)
        }
    }

    fun bind(data: List<ShopProd?>?) {
        resetViews()
        if (data == null) return
        // These are assigned inside each slot branch and never carry a value from one item to the
        // next.
        var iv: ImageView
        var tag: ImageView
        var title: TextView
        var price: TextView
        var shownPrice: TextView
        for (i in data.indices) {
            val item = data[i] ?: continue
            // Each pass overwrites these tags, so after the loop they hold the showMode of the
            // last non-null item. For example, data [A, B] leaves B.showMode on all five buttons.
            // shop_tv_insert never gets a tag here.
            itemView.findViewById<TextView>(R.id.shop_tv_edit).tag = item.showMode
            itemView.findViewById<TextView>(R.id.shop_tv_show).tag = item.showMode
            itemView.findViewById<TextView>(R.id.shop_tv_hide).tag = item.showMode
            itemView.findViewById<TextView>(R.id.shop_tv_up).tag = item.showMode
            itemView.findViewById<TextView>(R.id.shop_tv_delete).tag = item.showMode

            // Index 0 fills the plain view ids and index 1 fills the _2 ids. Any higher index
            // matches no branch, so for that item only the tag writes and the edit-mode block run.
            when (i) {
                0 -> {
                    title = itemView.findViewById(R.id.item_tv_title)
                    price = itemView.findViewById(R.id.item_tv_price)
                    shownPrice = itemView.findViewById(R.id.item_tv_price_fake)
                    tag = itemView.findViewById(R.id.item_iv_tag)
                    iv = itemView.findViewById(R.id.item_iv_prod)
                    title.text = item.itemName
                    price.text = PriceFormatter.format(item.marketPrice)
                    shownPrice.text = PriceFormatter.format(item.showPrice)
                    // The OR keeps the existing paint flags and adds strike-through, so showPrice
                    // is drawn crossed out beside marketPrice.
                    shownPrice.paint.flags = shownPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

                    GlideLoader.loadImage(
                        itemView.context,
                        ImageUrls.appendSuffixIfImage(item.picUrl, ImageUrls.productParam()),
                        iv
                    )

                    val showMode = item.showMode
                    // A null showMode leaves the tag image as resetViews cleared it and leaves
                    // shop_tv_up visibility as it was.
                    if (showMode != null) {
                        if (showMode.tagUrl.isNullOrEmpty()) {
                            // Resource 0 clears the drawable, so no tag image is shown.
                            tag.setImageResource(0)
                        } else {
                            GlideLoader.loadImage(
                                itemView.context,
                                ImageUrls.appendSuffixIfImage(showMode.tagUrl, ImageUrls.productParam()),
                                tag
                            )
                        }
                        // Only slot 0 decides shop_tv_up: it is hidden when that item is first.
                        itemView.findViewById<View>(R.id.shop_tv_up).visibility =
                            if (showMode.isFirst) View.GONE else View.VISIBLE
                    }
                }
                1 -> {
                    title = itemView.findViewById(R.id.item_tv_title_2)
                    price = itemView.findViewById(R.id.item_tv_price_2)
                    shownPrice = itemView.findViewById(R.id.item_tv_price_fake_2)
                    iv = itemView.findViewById(R.id.item_iv_prod_2)
                    tag = itemView.findViewById(R.id.item_iv_tag_2)
                    title.text = item.itemName
                    price.text = PriceFormatter.format(item.marketPrice)
                    shownPrice.text = PriceFormatter.format(item.showPrice)
                    shownPrice.paint.flags = shownPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

                    GlideLoader.loadImage(
                        itemView.context,
                        ImageUrls.appendSuffixIfImage(item.picUrl, ImageUrls.productParam()),
                        iv
                    )

                    // Unlike slot 0, this branch loads only the tag image and does not touch
                    // shop_tv_up.
                    val showMode = item.showMode
                    if (showMode != null) {
                        if (showMode.tagUrl.isNullOrEmpty()) {
                            tag.setImageResource(0)
                        } else {
                            GlideLoader.loadImage(
                                itemView.context,
                                ImageUrls.appendSuffixIfImage(showMode.tagUrl, ImageUrls.productParam()),
                                tag
                            )
                        }
                    }
                }
            }


            // This runs once per item, so the last non-null item decides the background and
            // controller. For example, in edit mode with [A(showController=true), B(false)], the
            // row ends with primary_bg and the controller hidden.
            if (mEditMode && item.showController) {
                itemView.setBackgroundResource(R.drawable.shape_border_gradient)
                itemView.findViewById<View>(R.id.shop_tv_edit).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.shop_tv_delete).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.shop_tv_insert).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.item_shop_controller).visibility = View.VISIBLE
            } else {
                itemView.setBackgroundResource(R.color.primary_bg)
                itemView.findViewById<View>(R.id.item_shop_controller).visibility = View.GONE
            }

        }
    }
    /**
     * Clears the images and texts of both slots, so a missing or null entry leaves its slot blank
     * instead of showing recycled content. Tags, background and visibility are not reset here.
     */
    private fun resetViews() {
        itemView.findViewById<ImageView>(R.id.item_iv_prod).setImageResource(0)
        itemView.findViewById<ImageView>(R.id.item_iv_tag).setImageResource(0)
        itemView.findViewById<TextView>(R.id.item_tv_title).text = ""
        itemView.findViewById<TextView>(R.id.item_tv_price).text = ""
        itemView.findViewById<TextView>(R.id.item_tv_price_fake).text = ""
        itemView.findViewById<ImageView>(R.id.item_iv_prod_2).setImageResource(0)
        itemView.findViewById<ImageView>(R.id.item_iv_tag_2).setImageResource(0)
        itemView.findViewById<TextView>(R.id.item_tv_title_2).text = ""
        itemView.findViewById<TextView>(R.id.item_tv_price_2).text = ""
        itemView.findViewById<TextView>(R.id.item_tv_price_fake_2).text = ""
    }

    /**
     * All six control views share one listener, which has to tell them apart by view id and can
     * read showMode from the tags that bind set.
     */
    fun setClickListeners(l: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.shop_tv_insert).setOnClickListener(l)
        itemView.findViewById<View>(R.id.shop_tv_edit).setOnClickListener(l)
        itemView.findViewById<View>(R.id.shop_tv_show).setOnClickListener(l)
        itemView.findViewById<View>(R.id.shop_tv_hide).setOnClickListener(l)
        itemView.findViewById<View>(R.id.shop_tv_up).setOnClickListener(l)
        itemView.findViewById<View>(R.id.shop_tv_delete).setOnClickListener(l)
    }
}
