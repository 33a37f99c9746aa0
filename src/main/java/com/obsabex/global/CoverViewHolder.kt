/*
 * Loads a cover picture URL into a single image row, asking for the 1080-wide variant through
 * ImageUrls.appendSuffixIfImage and cross-fading it in; create inflates the row.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.loadPic
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate2

class CoverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindCover(url: String?) {
        // A null url returns early and leaves the image view as it was.
        url ?: return
        val iv = itemView.findViewById<ImageView>(R.id.item_iv_cover)
        iv.loadPic(
            itemView.context,
            ImageUrls.appendSuffixIfImage(url, ImageUrls.jpg1080wSuffix),
            crossFade = true
        )
    }

    companion object factory {
        fun create(parent: ViewGroup): CoverViewHolder {
            val view = parent.inflate2(R.layout.item_cover)
            return CoverViewHolder(view)
        }
    }
}
