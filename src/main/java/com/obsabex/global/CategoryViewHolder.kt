/*
 * A RecyclerView holder that shows one recommended category as a single image, built through the
 * Factory from the item_category_rcmd layout.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.CategoryRecommendInfo
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate2

class CategoryViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(info: CategoryRecommendInfo?) {
        // A null info leaves the view untouched, so a recycled holder keeps its earlier image;
        // otherwise picUrl gets the default size suffix and crossfades in over a placeholder.
        if (info != null) {
            GlideLoader.loadImageWithCrossFade(itemView.context, ImageUrls.appendSuffixIfImage(info.picUrl, ImageUrls.defaultSize()),
                    itemView.findViewById(R.id.item_iv_category), R.drawable.ic_placeholder)
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup) = CategoryViewHolder(parent.inflate2(R.layout.item_category_rcmd))
    }
}
