/*
 * A RecyclerView holder for one refund image slot: bindCover shows either the picture at url with
 * a visible remove button, or an add-image placeholder with the button gone.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Glide
import com.obsabex.global.util.inflate2

class RefundImageViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {

    fun setRemoveClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
        itemView.findViewById<ImageView>(R.id.refund_iv_remove).setOnClickListener(listener)
    }

    fun bindCover(url: String?) {
        // The item always takes url as tag, even when it is null or empty, while the remove icon
        // gets null for an empty slot; a listener set through setRemoveClickListener can read
        // either tag.
        itemView.tag = url
        if (url == null || url.isEmpty()) {
            itemView.findViewById<ImageView>(R.id.refund_iv_remove).tag = null
            itemView.findViewById<ImageView>(R.id.refund_iv_cover).setImageResource(R.drawable.ic_add_image_default_bg)
        } else {
            itemView.findViewById<ImageView>(R.id.refund_iv_remove).tag = url
            // Glide keeps both the original and the transformed image in its disk cache and
            // center-crops into the cover view.
            Glide.with(itemView.context).load(url).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()).into(itemView.findViewById<ImageView>(R.id.refund_iv_cover))
        }
        itemView.findViewById<ImageView>(R.id.refund_iv_remove).visibility = if (url == null || url.isEmpty()) View.GONE else View.VISIBLE
    }

    companion object Factory {
        fun create(parent: ViewGroup): RefundImageViewHolder {
            return RefundImageViewHolder(parent.inflate2(R.layout.item_refund_prod_cover))
        }
    }
}
