/*
 * Binds one RankingItemResp to a ranking row: the item's name, both prices and its cover, and then
 * either the member's total sales with a share button or the activity date range without it. The
 * item's itemRankDTO becomes the tag of the row, share and ranking views. A single listener passed
 * to setClickListener can therefore read the item from whichever of these views was tapped.
 */
package com.obsabex.global

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.loadPic
import com.obsabex.global.http.entity.resp.RankingItemResp
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2
import kotlinx.android.synthetic.main.item_rank_sub.view.*

class RankingItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object factory {
        fun create(parent: ViewGroup): RankingItemHolder {
            val view = parent.inflate2(R.layout.item_rank_sub)
            return RankingItemHolder(view)
        }
    }

    fun setClickListener(listener: View.OnClickListener?){
        itemView.setOnClickListener(listener)
        itemView.item_tv_share.setOnClickListener(listener)
        itemView.item_tv_ranking.setOnClickListener(listener)
    }

    fun bind(resp: RankingItemResp?, showDate: Boolean) {
        // A null response leaves a recycled holder showing the previous row's contents.
        if (resp != null) {
            itemView.tag = resp.itemRankDTO
            itemView.item_tv_share.tag = resp.itemRankDTO
            itemView.item_tv_ranking.tag = resp.itemRankDTO

            itemView.item_tv_title.text = resp.itemRankDTO.name
            itemView.item_tv_price.text = PriceFormatter.formatWan(resp.itemRankDTO.marketPrice)
            itemView.item_tv_price_fake.text = "市场价" + PriceFormatter.formatWan(resp.itemRankDTO.showPrice)
            // The strike-through flag is OR'd in, so other paint flags survive and repeated binds
            // keep it set.
            itemView.item_tv_price_fake.paint.flags = itemView.item_tv_price_fake.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

            itemView.item_iv_prod.loadPic(itemView.context, ImageUrls.appendSuffixIfImage(resp.itemRankDTO.getCover(), ImageUrls.png200wSuffix))
            // When showDate is false, the member's sales count and the share button are shown;
            // when it is true, the DateUtil-formatted start and end dates are shown and share is
            // hidden.
            if (!showDate) {
                itemView.item_tv_count.text = "个人总销量：" + resp.memberSalesDTO.salesNum
                itemView.item_tv_share.visibility = View.VISIBLE
            } else {
                itemView.item_tv_count.text = "活动时间：${DateUtil.formatDate(resp.itemRankDTO.startDate)} 至 ${DateUtil.formatDate(resp.itemRankDTO.endDate)}"
                itemView.item_tv_share.visibility = View.GONE
            }
        }
    }
}
