/*
 * Shows up to five suggested item images in a layout chosen by the caller. The five ImageViews are
 * looked up once at construction and cached. bind loads each item's picture with png600wSuffix
 * into the slot matching its position and tags the slot with the item id, and setClickListener
 * puts one listener on all slots.
 */
package com.obsabex.global.home.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.loadPic
import com.obsabex.global.R
import com.obsabex.global.http.entity.resp.HomeSuggestResp
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate

class SuggestHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * These stay null when the inflated layout lacks the id, and bind and setClickListener then
     * skip that slot.
     */
    private var pic1: ImageView? = null
    private var pic2: ImageView? = null
    private var pic3: ImageView? = null
    private var pic4: ImageView? = null
    private var pic5: ImageView? = null

    fun bind(list: HomeSuggestResp.SuggestList?) {
        // A null response or a null item list returns at once, leaving all slots as they were.
        val itemList = list?.itemList ?: return
        itemList.forEachIndexed { i, item ->
            when (i) {
                0 -> pic1?.let {
                    it.loadPic(
                        itemView.context, ImageUrls.appendSuffixIfImage(
                            item.picUrl, ImageUrls.png600wSuffix
                        )
                    )
                    // The item id is stored under the slot's own id, so a listener can read it
                    // from the tapped view.
                    it.setTag(R.id.item_iv_1, item.itemId)
                }
                1 -> pic2?.let {
                    it.loadPic(
                        itemView.context, ImageUrls.appendSuffixIfImage(
                            item.picUrl, ImageUrls.png600wSuffix
                        )
                    )
                    it.setTag(R.id.item_iv_2, item.itemId)
                }
                2 -> pic3?.let {
                    it.loadPic(
                        itemView.context, ImageUrls.appendSuffixIfImage(
                            item.picUrl, ImageUrls.png600wSuffix
                        )
                    )
                    it.setTag(R.id.item_iv_3, item.itemId)
                }
                3 -> pic4?.let {
                    it.loadPic(
                        itemView.context, ImageUrls.appendSuffixIfImage(
                            item.picUrl, ImageUrls.png600wSuffix
                        )
                    )
                    it.setTag(R.id.item_iv_4, item.itemId)
                }
                else -> if (i == 4) {
                    // Only index 4 lands here; items past it have no slot and are ignored.
                    pic5?.let {
                        it.loadPic(
                            itemView.context, ImageUrls.appendSuffixIfImage(
                                item.picUrl, ImageUrls.png600wSuffix
                            )
                        )
                        it.setTag(R.id.item_iv_5, item.itemId)
                    }
                }
            }
        }
    }

    fun setClickListener(listener: View.OnClickListener?) {
        pic1?.setOnClickListener(listener)
        pic2?.setOnClickListener(listener)
        pic3?.setOnClickListener(listener)
        pic4?.setOnClickListener(listener)
        pic5?.setOnClickListener(listener)
    }

    companion object factory {
        /**
         * Any layout passed here needs views with ids item_iv_1 to item_iv_5 for images to show.
         */
        fun create(parent: ViewGroup, layoutRes: Int): SuggestHolder {
            return SuggestHolder(parent.inflate(layoutRes))
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block runs after
     * the null initializers above. If it were placed above those declarations, they would
     * overwrite the lookups.
     */
    init {
        pic1 = itemView.findViewById(R.id.item_iv_1)
        pic2 = itemView.findViewById(R.id.item_iv_2)
        pic3 = itemView.findViewById(R.id.item_iv_3)
        pic4 = itemView.findViewById(R.id.item_iv_4)
        pic5 = itemView.findViewById(R.id.item_iv_5)
    }
}
