/*
 * Renders a shop card with name, introduction, a circle-cropped avatar at the small suffix and a
 * background at the large suffix. The edit button's visibility is fixed per holder by showEdit at
 * creation, but it is set again on each bind. The ShopInfo is stored on the edit button's tag so
 * the edit listener can identify the shop. A null shop leaves the card unchanged.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.ShopInfo
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate
import kotlinx.android.synthetic.main.item_shop.view.*

class ShopViewHolder2(view: View, private val showEdit: Boolean): RecyclerView.ViewHolder(view) {
    companion object FACTORY {
        fun create(parent: ViewGroup, showEdit: Boolean): ShopViewHolder2 {
            val view = parent.inflate(R.layout.item_shop)
            return ShopViewHolder2(view,showEdit)
        }
    }

    // The listener goes only on the edit button and is attached even when showEdit hides that
    // button.
    fun bindEditClickListener(listener: View.OnClickListener?) {
        itemView.shop_tv_edit.setOnClickListener(listener)
    }

    fun bind(shopInfo: ShopInfo?) {
        if (shopInfo != null) {
            // The tag sits on the edit button, not the item view, because that button is the only
            // clickable part wired here.
            itemView.shop_tv_edit.tag = shopInfo
            itemView.item_tv_name.text = shopInfo.name
            itemView.item_tv_intro.text = shopInfo.introduction
            // RequestOptions().circleCrop() makes Glide crop the avatar into a circle.
            GlideLoader.loadImageWithOptions(itemView.context, ImageUrls.appendSuffixIfImage(shopInfo.avatarUrl, ImageUrls.smallSuffix()), itemView.item_iv_avatar,RequestOptions().circleCrop())
            GlideLoader.loadImage(itemView.context, ImageUrls.appendSuffixIfImage(shopInfo.shopUrl, ImageUrls.largeSuffix()), itemView.item_iv_bg)
            itemView.shop_tv_edit.visibility = if(showEdit) View.VISIBLE else View.GONE

        }
    }
}
