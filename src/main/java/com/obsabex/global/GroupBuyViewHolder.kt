/*
 * Binds one GroupItem into a product card that has a title, prices, a struck-through original
 * price, a first picture and a total sales count. The groupBuy flag chooses which of these views
 * bind makes visible or hides. The item is stored as the tag of both the row and its share button,
 * so a single click listener can recover the item from whichever view was clicked.
 */
package com.obsabex.global

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.loadPic
import com.obsabex.global.http.entity.bean.GroupItem
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.SpannableUtil
import com.obsabex.global.util.inflate2

class GroupBuyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Resolved once per holder from app_gray3 and reused on every bind for the sales-count text.
     */
    private var defaultColor = itemView.getColorCompat(R.color.app_gray3)

    fun setClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
        // The same listener serves the row and its share button, so it has to check the view id as
        // well as the tag.
        itemView.findViewById<TextView>(R.id.item_tv_share).setOnClickListener(listener)
    }

    fun bind(item: GroupItem?, groupBuy: Boolean) {
        item?.also {
            itemView.tag = it

            itemView.findViewById<TextView>(R.id.item_tv_share).tag = it

            itemView.findViewById<TextView>(R.id.item_tv_title).text = it.name

            // Both price views are formatted from marketPrice; the original-price view below uses
            // showPrice.
            itemView.findViewById<TextView>(R.id.item_tv_price).text = PriceFormatter.formatYuan(it.marketPrice)
            itemView.findViewById<TextView>(R.id.item_tv_price2).text = "团购价 ${PriceFormatter.formatYuan(it.marketPrice)}"

            itemView.findViewById<TextView>(R.id.item_tv_price_fake).apply {
                text = "原价${PriceFormatter.formatYuan(it.showPrice)}"
                // OR-ing adds strike-through and keeps the paint's other flags. Repeating it on a
                // recycled view changes nothing further.
                paint.flags = this.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }


            // getOrNull(0) yields null for a null or empty picture list, in which case
            // appendSuffixIfImage and loadPic receive null. Otherwise the first URL is requested
            // with the 400-wide JPEG suffix.
            itemView.findViewById<ImageView>(R.id.item_iv_prod).loadPic(itemView.context, ImageUrls.appendSuffixIfImage(it.picUrls?.getOrNull(0), ImageUrls.jpg400wSuffix))

            itemView.findViewById<TextView>(R.id.item_tv_count).text =
                    SpannableUtil.createStyledNumberText("总销量：", it.sellNum, "", defaultColor)
            // Each branch sets only its own views. Views a branch does not touch keep the
            // visibility from the layout or from an earlier bind of this holder. For example, a
            // holder bound first with groupBuy false and then true keeps item_tv_price visible.
            if (groupBuy) {
                itemView.findViewById<TextView>(R.id.item_tv_price2).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_tv_count).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_tv_share).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.item_tv_price_label).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_tv_price).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_tv_price_fake).visibility = View.VISIBLE
            }
        }
    }

    companion object factory {
        fun create(parent: ViewGroup): GroupBuyViewHolder {
            val view = parent.inflate2(R.layout.holder_item_group_buy2)
            return GroupBuyViewHolder(view)
        }
    }
}
