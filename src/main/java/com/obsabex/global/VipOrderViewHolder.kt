/*
 * Binds a VipOrderInfo to one row of a commission order list. The row shows a masked order number,
 * the date, a circular buyer avatar, the buyer's name and ID, a status label and the commission
 * amount.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.VipOrderInfo
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2
import kotlinx.android.synthetic.main.item_vip_order.view.*

class VipOrderViewHolder(view: View) : RecyclerView.ViewHolder(view){

    companion object Factory {

        fun create(parent: ViewGroup): VipOrderViewHolder {
            return VipOrderViewHolder(parent.inflate2(R.layout.item_vip_order))
        }
    }

    // When info is null nothing is written, so a recycled holder keeps what its previous bind set.
    fun bind(info: VipOrderInfo?) {
        info?.let {
            // Shows only the last eight characters after a fixed mask. For example, "ABCDEFGHIJKL"
            // is shown as "EFGHIJKL". This assumes orderNo has at least eight characters, because
            // a shorter value makes the substring start negative and substring throws.
            itemView.item_tv_no.text = "订单编号：**********${info.orderNo.substring(info.orderNo.length - 8)}"
            itemView.item_tv_date.text = DateUtil.formatDate(info.createTime)
            // Appends jpg200wSuffix through ImageUrls before loading, and circleCrop then crops
            // the image to a circle.
            val avatar = ImageUrls.appendSuffixIfImage(info.buyerAvatar, ImageUrls.jpg200wSuffix)
            GlideLoader.loadImageWithOptions(
                    itemView.context,
                    avatar,
                    itemView.item_iv_avatar,
                    RequestOptions().circleCrop())
            itemView.item_tv_name.text = info.buyerNickName
            itemView.item_tv_id.text = "ID：${info.buyerId}"
            // Maps the status codes "0", "1", "3" and "7" to their labels. Any other code leaves
            // the status text empty.
            itemView.item_tv_status.text = when(info.commssionStatus) {
                "0" -> "退货"
                "1" -> "支付待分佣"
                "3" -> "收货待结算"
                "7" -> "已结算"
                else -> ""
            }
            // The amount text is whatever PriceFormatter.formatWan returns for commissionPrice.
            itemView.item_tv_amount.text = PriceFormatter.formatWan(info.commissionPrice)
        }
    }
}
