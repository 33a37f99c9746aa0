/*
 * RecyclerView holder for a shop list row: it shows a mode's name, an optional banner image and,
 * in editing mode, a bar of control buttons. create inflates the row and gives it an editing
 * background when controls are enabled. bindMode fills the row from a ShopMode and stores that
 * mode as the tag on the control buttons. A single listener set by setOnClickListeners can then
 * tell which row's mode was clicked from the clicked view's tag.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.ProdStyle
import com.obsabex.global.http.entity.bean.ShopMode
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate2
import kotlinx.android.synthetic.main.item_shop_image_text.view.*

class ShopViewHolder(itemView: View, private val showController: Boolean) : RecyclerView.ViewHolder(itemView) {

    // Passing null clears the listeners on all six buttons.
    fun setOnClickListeners(listener: View.OnClickListener?) {
        itemView.shop_tv_insert.setOnClickListener(listener)
        itemView.shop_tv_edit.setOnClickListener(listener)
        itemView.shop_tv_show.setOnClickListener(listener)
        itemView.shop_tv_hide.setOnClickListener(listener)
        itemView.shop_tv_up.setOnClickListener(listener)
        itemView.shop_tv_delete.setOnClickListener(listener)
    }

    // A null mode leaves the recycled view showing whatever it was last bound to.
    fun bindMode(mode: ShopMode?) {
        mode?.let {
            // shop_tv_insert gets no tag here, so a listener handling it cannot read the mode from
            // that view.
            itemView.shop_tv_edit.tag = it
            itemView.shop_tv_show.tag = it
            itemView.shop_tv_hide.tag = it
            itemView.shop_tv_up.tag = it
            itemView.shop_tv_delete.tag = it
            itemView.item_tv_subtitle.text = it.name ?: ""

            // The banner shows only for product-style modes that have a non-empty URL. Every other
            // case hides it, so recycled rows do not keep an old image visible.
            if (it.styleType == ProdStyle.TYPE_PROD && !it.url.isNullOrEmpty()) {
                itemView.item_iv_banner.visibility = View.VISIBLE
                GlideLoader.loadImage(itemView.context, ImageUrls.appendSuffixIfImage(it.url, ImageUrls.hosts), itemView.item_iv_banner)
            } else {
                itemView.item_iv_banner.visibility = View.GONE
            }

            // The controls need both the holder-level flag and the mode's own flag. The up button
            // is hidden for the first item, which has nothing above it.
            if (showController && it.showController) {
                itemView.shop_tv_edit.visibility = View.VISIBLE
                itemView.shop_tv_delete.visibility = View.VISIBLE
                itemView.shop_tv_insert.visibility = View.VISIBLE
                itemView.shop_tv_up.visibility = if (it.isFirst) View.GONE else View.VISIBLE
                itemView.item_shop_controller.visibility = View.VISIBLE
            } else {
                // Only the container is hidden. The buttons' own visibilities keep their last
                // values until the next bind that shows the controls.
                itemView.item_shop_controller.visibility = View.GONE
            }
        }
    }

    companion object {

        fun create(parent: ViewGroup, showController: Boolean): ShopViewHolder {
            val itemView = parent.inflate2(R.layout.item_shop_image_text)
            // The background is set once at creation and depends only on the holder flag, not on
            // each mode's flag.
            if (showController) {
                itemView.setBackgroundResource(R.drawable.shape_irregular_bg)
            }
            return ShopViewHolder(itemView, showController)
        }
    }
}
