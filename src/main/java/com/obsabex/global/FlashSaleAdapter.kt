/*
 * Shows flash-sale time slots as tabs and highlights one of them. The adapter's selectedPosition
 * decides the highlight: onBindViewHolder copies it into each LimitViewHolder's boundPosition, and
 * bind then sets text, colors and bold style, finishing with updateTextStyle. A tap calls
 * onItemClick with the position and then rebinds every row. The highlight after a tap is therefore
 * whatever selectedPosition holds once the callback has run. Footer rows use EmptyHolder and are
 * not bound here.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.resp.HomeLimitResp
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.inflate
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 限时购 列表
 */

class FlashSaleAdapter : BaseListAdapter<HomeLimitResp.LimitInfo>() {

    /**
     * Position whose tab is highlighted; compared with each bound position in onBindViewHolder.
     */
    private var selectedPosition=0//当前点击位置
    private var currentPosition: Int = 0
    var onItemClick: ((Int) -> Unit)? = null
    private var displayType: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeFooter) {
            EmptyHolder.factory.create(parent)
        } else {
            LimitViewHolder(parent.inflate(R.layout.item_limit_tab, false))
        }
    }

    /**
     * Returns early when nothing changes, sparing a full rebind.
     */
    fun setSelectedPosition(position: Int) {
        if (selectedPosition == position) {
            return
        }
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LimitViewHolder) {
            holder.apply {
                // Holders are recycled, so the old boundPosition is cleared to -1 before the
                // selected row sets its own; with selectedPosition 2, only the holder at position
                // 2 ends with boundPosition 2.
                setBoundPosition(-1)
                if (position==selectedPosition) {
                    setBoundPosition(position)
                }
                bind(items[position], position, displayType)
            }
        }
    }

    inner class LimitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var boundPosition = 0
        /**
         * Colors are resolved once per holder in init and reused on every bind.
         */
        private var normalDateColor: Int
        private var normalSubtitleColor: Int
        private var selectedTextColor: Int

        init {
            normalDateColor = itemView.getColorCompat(R.color.mw_text_grey)
            normalSubtitleColor = itemView.getColorCompat(R.color.mw_text_light_black)
            selectedTextColor = itemView.getColorCompat(R.color.etc_color_FF486B_white)
        }

        /**
         * Only this method changes the bold flag; the selected style uses one color for both
         * texts.
         */
        private fun updateTextStyle(selected: Boolean) {
            if (selected) {
                itemView.findViewById<TextView>(R.id.item_tv_date).setTextColor(selectedTextColor)
                itemView.findViewById<TextView>(R.id.item_tv_subtitle)
                    .setTextColor(selectedTextColor)
                itemView.findViewById<TextView>(R.id.item_tv_subtitle).paint.isFakeBoldText = true

            } else {
                itemView.findViewById<TextView>(R.id.item_tv_date).setTextColor(normalDateColor)
                itemView.findViewById<TextView>(R.id.item_tv_subtitle)
                    .setTextColor(normalSubtitleColor)
                itemView.findViewById<TextView>(R.id.item_tv_subtitle).paint.isFakeBoldText = false
            }
        }

        fun bind(info: HomeLimitResp.LimitInfo, position: Int, displayType: Int) {
            itemView.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    // notifyDataSetChanged rebinds every row through onBindViewHolder, which
                    // recomputes boundPosition from selectedPosition.
                    setBoundPosition(position)
                    onItemClick?.invoke(position)
                    notifyDataSetChanged()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
            // With no flashPromotion the date is blank; otherwise its startDate goes through
            // DateUtil.formatTime with the HH:mm pattern.
            val time: String = if (null != info?.flashPromotion) {
                DateUtil.formatTime(
                    info.flashPromotion.startDate, "HH:mm"
                )
            } else {
                ""
            }
            if (info.current) {
                currentPosition = position
                itemView.findViewById<TextView>(R.id.item_tv_date).text = time
                itemView.findViewById<TextView>(R.id.item_tv_subtitle).text =
                    info.flashPromotion?.name ?: ""
                itemView.findViewById<TextView>(R.id.item_tv_date)
                    .setTextColor(selectedTextColor)
                itemView.findViewById<TextView>(R.id.item_tv_subtitle)
                    .setTextColor(selectedTextColor)
            } else {
                itemView.findViewById<TextView>(R.id.item_tv_date).text = time
                itemView.findViewById<TextView>(R.id.item_tv_subtitle).text =
                    info.flashPromotion?.name ?: ""
                itemView.findViewById<TextView>(R.id.item_tv_date).setTextColor(normalDateColor)
                itemView.findViewById<TextView>(R.id.item_tv_subtitle)
                    .setTextColor(normalSubtitleColor)
            }
            // Runs after the current-slot coloring, so its colors are the ones shown: a current
            // but unselected slot ends in the normal colors.
            updateTextStyle(position == boundPosition)
        }

        fun setBoundPosition(position: Int) {
            boundPosition = position
        }
    }
}
