/*
 * Shows one photo slot in a list. An empty slot shows an add image with its remove icon hidden,
 * and a filled slot loads a thumbnail and shows the icon. The tags set in bind let a single click
 * listener tell which slot and URL was tapped.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.loadPic
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate2
import kotlinx.android.synthetic.main.layout_single_photo_holder.view.*

class ImageItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object factory {
        fun create(parent: ViewGroup): ImageItemViewHolder {
            return ImageItemViewHolder(parent.inflate2(R.layout.layout_single_photo_holder))
        }
    }

    // Sets one listener on both the whole item and the remove icon. The listener can tell them
    // apart by the view's id or tag: the item's tag is the URL or empty, and the icon's tag is the
    // URL or null.
    fun setRemoveListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
        itemView.item_iv_remove.setOnClickListener(listener)
    }

    fun bind(item: String?) {

        itemView.tag = item
        // A null or empty item is treated as the add-image slot.
        if (item == null || item.isEmpty()) {
            itemView.item_iv_remove.tag = null
            itemView.item_iv_cover.setImageResource(R.drawable.default_add_img)
        } else {
            itemView.item_iv_remove.tag = item
            // Loads the URL with jpg200wSuffix appended by ImageUrls.appendSuffixIfImage, not the
            // raw URL.
            itemView.item_iv_cover.loadPic(itemView.context, ImageUrls.appendSuffixIfImage(item, ImageUrls.jpg200wSuffix))
        }

        // The icon is hidden under the same null-or-empty test that chose the add image, so an
        // empty slot never offers removal.
        itemView.item_iv_remove.visibility = if (item == null || item.isEmpty()) View.GONE else View.VISIBLE
    }
}
