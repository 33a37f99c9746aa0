/*
 * Shows one saved product row. bind stores the info object as the tag of both the row and its
 * delete icon, loads the cover through GlideLoader with a thumbnail suffix added to the icon URL,
 * and fills in the title and the formatted market price. setClickListener attaches one listener to
 * both views, so that listener tells them apart by view and reads the item from the tag.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.ProdCollectionInfo
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2

class ProdCollectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun setClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
        itemView.findViewById<ImageView>(R.id.item_iv_delete).setOnClickListener(listener)
    }

    fun bind(info: ProdCollectionInfo?) {
        // A null info leaves the views and tags from the previous bind in place.
        if (info == null) {
            return
        }
        itemView.tag = info
        val delete = itemView.findViewById<ImageView>(R.id.item_iv_delete)
        delete.tag = info
        GlideLoader.loadImageWithCrossFade(
            itemView.context, ImageUrls.appendSuffixIfImage(info.itemIcon, ImageUrls.thumbSize), itemView.findViewById(R.id.item_iv_cover)
            , R.drawable.icon_holder
        )
        (itemView.findViewById(R.id.item_tv_title) as TextView).text = info.itemName
        (itemView.findViewById(R.id.item_tv_price) as TextView).text = PriceFormatter.formatWan(info.marketPrice)
    }

    /**
     * create inflates item_prod_collection against the parent through inflate2.
     */
    companion object factory {
        fun create(parent: ViewGroup): ProdCollectionViewHolder {
            return ProdCollectionViewHolder(parent.inflate2(R.layout.item_prod_collection))
        }
    }
}
