/*
 * Shows a home entry block: an optional large image followed by a row of small entries rebuilt on
 * each bind. Entry clicks go through onClick, which forwards to the stored listener and then
 * reports the click to analytics. The large image is wired straight to the listener. Each view
 * carries its data in a tag so the shared listener can tell what was clicked.
 */
package com.obsabex.global.home.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.loadPic
import com.obsabex.global.R
import com.obsabex.global.http.entity.resp.HomeEntryResp
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate2
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.layout_entry_holder.view.*
import kotlinx.android.synthetic.main.layout_home_entry_item.view.*

class EntryHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    companion object factory {

        fun create(parent: ViewGroup): EntryHolder {
            val view = parent.inflate2(R.layout.layout_entry_holder)
            return EntryHolder(view)
        }
    }

    private var clickListener: View.OnClickListener? = null

    fun setClickListener(clickListener: View.OnClickListener?) {
        // The large image gets the listener directly, so its clicks bypass onClick and its
        // analytics report.
        itemView.item_iv_big.setOnClickListener(clickListener)
        this.clickListener = clickListener
    }

    fun bind(data: HomeEntryResp.ItemList?) {
        data?.also {
            if (!it.showUrl.isNullOrEmpty()) {
                itemView.item_iv_big.loadPic(itemView.context,
                        ImageUrls.appendSuffixIfImage(it.showUrl, ImageUrls.jpg1080wSuffix))
                itemView.item_iv_big.visibility = View.VISIBLE
                // The link is stored under the image's own id, so a listener reads it with that
                // key rather than the plain tag.
                itemView.item_iv_big.setTag(R.id.item_iv_big, it.goUrl)
            } else {
                // Without showUrl the big image is hidden but keeps any earlier URL tag.
                itemView.item_iv_big.visibility = View.GONE
            }

            // Old entries are removed first so repeated binds do not stack rows; a null itemList
            // leaves the row empty.
            itemView.item_ly_entry.removeAllViews()
            it.itemList?.forEach { i ->
                itemView.item_ly_entry
                        .inflate2(R.layout.layout_home_entry_item)
                        .also { item ->
                            item.tag = i
                            item.item_tv_title.text = i.name
                            item.item_iv_entry.loadPic(itemView.context,
                                    ImageUrls.appendSuffixIfImage(i.picUrl, ImageUrls.jpg200wSuffix))
                            item.setOnClickListener(this)
                        }.let { item ->
                            itemView.item_ly_entry.addView(item)
                        }
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Entries hold this holder as their listener, so a listener set after binding still
        // receives their clicks.
        clickListener?.onClick(v)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
