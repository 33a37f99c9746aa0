/*
 * Shows one home category as an image above a horizontal strip of its products, with one click
 * listener shared by the image and every product.
 */
package com.obsabex.global.home.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.ProductionAdapter2
import com.obsabex.global.R
import com.obsabex.global.ScreenUtil
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.dpToPx
import com.obsabex.global.http.entity.resp.HomeCategoryResp
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate2
import kotlinx.android.synthetic.main.layout_category_holder.view.*

class CategoryHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object factory {

        fun create(parent: ViewGroup): CategoryHolder {
            val view = parent.inflate2(R.layout.layout_category_holder)
            return CategoryHolder(view)
        }
    }

    private val adapter = ProductionAdapter2()
    // 3.5 columns fit into the screen width minus the side margins
    private var itemWidth = (ScreenUtil.getScreenWidth(AppGlobals.appContext) - 42.dpToPx) / 3.5

    init {
        // Horizontal and not reversed, so the products scroll sideways under the category image.
        itemView.item_recycler_view.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        adapter.setColumnWidth(itemWidth)
        itemView.item_recycler_view.adapter = adapter
    }

    // One listener serves the category image and the products. The image carries its category
    // under its own id.
    fun setOnItemClickListener(listener: View.OnClickListener?){
        itemView.item_iv_category.setOnClickListener(listener)
        adapter.setClickListener(listener)
    }

    fun bind(data: HomeCategoryResp.HomeCategoryList?, flag: Boolean) {
        data?.also {
            // The tag lets the shared listener tell a category click from a product click and read
            // which category to open.
            itemView.item_iv_category.setTag(R.id.item_iv_category, it.category)
            GlideLoader.loadImage(itemView.context,
                    ImageUrls.appendSuffixIfImage(it.category.picUrl, ImageUrls.jpg1080wSuffix),
                    itemView.item_iv_category)

            itemView.item_iv_category.setTag(R.id.item_iv_category, it.category)
            // Null data skips the whole block, so a reused holder keeps the previous category's
            // image and products.
            adapter.replaceItems(it.itemList)
        }
    }

}
