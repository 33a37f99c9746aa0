/*
 * Fills one sales row with the item name, a date prefix taken from the server time, and the
 * monthly and total counts formatted by PriceFormatter. Rows are created through factory.create,
 * which inflates item_team_sell.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.resp.SellResp
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2
import com.obsabex.network.NetConfig
import kotlinx.android.synthetic.main.item_team_sell.view.*

class SellItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(item: SellResp.SellInfo.SellItem?) {
        // With a null item, the views keep the text from whatever row last used this recycled
        // holder.
        if (item == null) return
        // The date comes from NetConfig.serverTime, not the device clock.
        val now = DateUtil.formatTime(NetConfig.serverTime, DateUtil.dateFormat)
        // This keeps the first seven characters of the formatted server time. It throws if
        // dateFormat produces a shorter string.
        val todayStr = now.substring(0, 7)
        itemView.item_tv_title.text = item.name
        itemView.item_tv_date.text = todayStr
        itemView.item_tv_monthly.text = PriceFormatter.format(item.monthCount, "")
        itemView.item_tv_total.text = PriceFormatter.format(item.allCount, "")
    }

    // Because the companion is named factory, Java callers write
    // SellItemHolder.factory.create(parent).
    companion object factory {
        fun create(parent: ViewGroup): SellItemHolder {
            val view = parent.inflate2(R.layout.item_team_sell)
            return SellItemHolder(view)
        }
    }
}
