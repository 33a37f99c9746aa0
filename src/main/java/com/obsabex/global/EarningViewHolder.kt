/*
 * Fills one earnings row with the item name, its monthly and overall amounts formatted by
 * PriceFormatter.formatYuan, and a year-month label taken from the server clock, not from the
 * EarningInfo.
 */
package com.obsabex.global

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.resp.EarningInfo
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate
import com.obsabex.network.NetConfig

class EarningViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @SuppressLint("SetTextI18n")
    fun bind(info: EarningInfo?) {
        if (info == null) return
        val currentDate = DateUtil.formatTime(NetConfig.serverTime, DateUtil.dateFormat)
        // Yields year and month only if dateFormat starts with a four-digit year, one separator
        // and a two-digit month; shorter text throws.
        val yearMonth = currentDate.substring(0, 7)
        itemView.findViewById<TextView>(R.id.item_tv_title).text = info.name
        itemView.findViewById<TextView>(R.id.item_tv_date).text = yearMonth
        itemView.findViewById<TextView>(R.id.item_tv_monthly).text = PriceFormatter.formatYuan(info.monthCount, "")
        itemView.findViewById<TextView>(R.id.item_tv_total).text = PriceFormatter.formatYuan(info.allCount, "")
    }

    companion object FACTORY {
        fun create(parent: ViewGroup): EarningViewHolder {
            val view = parent.inflate(R.layout.item_earning)
            return EarningViewHolder(view)
        }
    }

}
