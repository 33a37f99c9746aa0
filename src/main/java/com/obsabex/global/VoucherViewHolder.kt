/*
 * Fills one item_voucher row from a VouchersInfo and picks the state of its action button. The
 * states are checked in order: used, expired against NetConfig.serverTime (kept current by
 * TypedResponseConverter), transferable, or redeemable, and the copy link is shown only for the
 * last two. Tags on the row, the button and the copy link let a shared listener set through
 * setClickListeners read the item or its code.
 */
package com.obsabex.global

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.VouchersInfo
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate2
import com.obsabex.network.NetConfig

class VoucherViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Both views get the same listener, so it has to tell them apart itself, for example by view
     * id.
     */
    fun setClickListeners(l: View.OnClickListener?) {
        itemView.findViewById<TextView>(R.id.item_tv_btn).setOnClickListener(l)
        itemView.findViewById<TextView>(R.id.item_tv_code_copy).setOnClickListener(l)
    }

    @SuppressLint("SetTextI18n")
    fun bind(info: VouchersInfo?) {
        // A null item returns before any view is touched, leaving whatever the previous bind set
        // on this recycled holder.
        if (info == null) return
        itemView.tag = info

        itemView.findViewById<TextView>(R.id.item_tv_btn).tag = info
        itemView.findViewById<TextView>(R.id.item_tv_title).text = info.itemName
        GlideLoader.loadImage(itemView.context, ImageUrls.appendSuffixIfImage(info.picUrl, ImageUrls.png1080wSuffix), itemView.findViewById<ImageView>(R.id.item_iv_prod))
        itemView.findViewById<TextView>(R.id.item_tv_code).text = "提货券编码：${info.redemptionCode}"
        // The copy link carries only the code string, while the button and the row carry the whole
        // VouchersInfo.
        itemView.findViewById<TextView>(R.id.item_tv_code_copy).tag = info.redemptionCode
        val date = "有效期：${DateUtil.formatTime(info.startDate, DateUtil.dotDateFormat)} 至 ${DateUtil.formatTime(info.endDate, DateUtil.dotDateFormat)}"
        itemView.findViewById<TextView>(R.id.item_tv_date).text = date
        // Every branch sets background, text, enabled and copy visibility, because a recycled
        // holder would otherwise keep the previous item's values.
        if (info.used) { // 已兑换
            itemView.findViewById<TextView>(R.id.item_tv_btn).setBackgroundResource(R.drawable.bg_btn_pink0)
            itemView.findViewById<TextView>(R.id.item_tv_btn).text = "已兑换"
            itemView.findViewById<TextView>(R.id.item_tv_btn).isEnabled = false
            itemView.findViewById<TextView>(R.id.item_tv_code_copy).visibility = View.GONE
        } else { // 未兑换
            when {
                // The test is strictly greater, so when serverTime equals endDate the voucher
                // still counts as valid; a used voucher never reaches this test, so it shows the
                // redeemed label even when it is past endDate.
                NetConfig.serverTime > info.endDate -> { // 过期
                    itemView.findViewById<TextView>(R.id.item_tv_btn).setBackgroundResource(R.drawable.bg_btn_pink0)
                    itemView.findViewById<TextView>(R.id.item_tv_btn).text = "已过期"
                    itemView.findViewById<TextView>(R.id.item_tv_btn).isEnabled = false
                    itemView.findViewById<TextView>(R.id.item_tv_code_copy).visibility = View.GONE
                }
                info.transfer -> { // 转赠
                    itemView.findViewById<TextView>(R.id.item_tv_btn).text = "转赠"
                    itemView.findViewById<TextView>(R.id.item_tv_btn).setBackgroundResource(R.drawable.bg_btn_org2)
                    itemView.findViewById<TextView>(R.id.item_tv_btn).isEnabled = true
                    itemView.findViewById<TextView>(R.id.item_tv_code_copy).visibility = View.VISIBLE
                }
                else -> { // 去兑换
                    itemView.findViewById<TextView>(R.id.item_tv_btn).text = "去兑换"
                    itemView.findViewById<TextView>(R.id.item_tv_btn).setBackgroundResource(R.drawable.bg_btn_org2)
                    itemView.findViewById<TextView>(R.id.item_tv_btn).isEnabled = true
                    itemView.findViewById<TextView>(R.id.item_tv_code_copy).visibility = View.VISIBLE
                }
            }
        }
    }

    companion object CREATOR {
        fun create(parent: ViewGroup): VoucherViewHolder {
            val view = parent.inflate2(R.layout.item_voucher)
            return VoucherViewHolder(view)
        }
    }

}
