/*
 * Renders one item_category_2 cell for either a category or a brand. The two bind overloads repeat
 * the same steps: tag the whole item view with the object, show its name, and load its picture at
 * the small suffix with a placeholder. The listener goes on the whole item view, so it can tell
 * categories from brands by the tag's type. A null argument leaves the previous content in place.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.loadPic
import com.obsabex.global.http.entity.bean.BrandInfo
import com.obsabex.global.http.entity.bean.CategoryInfo
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate
import kotlinx.android.synthetic.main.item_category_2.view.*

class CategoryViewHolder3(view: View): RecyclerView.ViewHolder(view) {
    companion object FACTORY {
        fun create(parent: ViewGroup): CategoryViewHolder3 {
            val view = parent.inflate(R.layout.item_category_2)
            return CategoryViewHolder3(view)
        }
    }

    fun bindClickListener(listener: View.OnClickListener?) {
        // Attached to the whole row, which bind tags with the bound object.
        itemView.setOnClickListener(listener)
    }

    fun bind(category: CategoryInfo?) {
        if (category != null) {
            // The tag is replaced on each bind, so a recycled cell reports the object it currently
            // shows.
            itemView.tag = category
            itemView.category_tv_name.text = category.name
            val coverIcon = itemView.category_iv_cover
            val coverUrl = ImageUrls.appendSuffixIfImage(category.picUrl, ImageUrls.smallSuffix())
            // The same placeholder drawable is passed for both image arguments.
            coverIcon.loadPic(itemView.context,coverUrl,R.drawable.img_placeholder,R.drawable.img_placeholder)

        }
    }

    // Same steps as the category overload, but the tag holds a BrandInfo instead.
    fun bind(brandInfo: BrandInfo?) {
        if (brandInfo != null) {
            itemView.tag = brandInfo
            itemView.category_tv_name.text = brandInfo.name
            val coverIcon = itemView.category_iv_cover
            val coverUrl = ImageUrls.appendSuffixIfImage(brandInfo.picUrl, ImageUrls.smallSuffix())
            coverIcon.loadPic(itemView.context,coverUrl,R.drawable.img_placeholder,R.drawable.img_placeholder)
        }
    }
}
