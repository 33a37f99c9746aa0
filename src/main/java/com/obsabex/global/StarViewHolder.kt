/*
 * Shows a star item's row with the signed-in account's avatar and nickname, plus either the owned
 * balance or the item's own amount. The info icon and buy button share one listener. Only the buy
 * button carries the item as its tag, so the listener reads the item from there.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.StarBalance
import com.obsabex.global.http.entity.bean.StarItem
import com.obsabex.global.mine.UserManager
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2

class StarViewHolder(view: View): RecyclerView.ViewHolder(view) {

    fun setClickListeners(listener: View.OnClickListener?) {
        itemView.findViewById<ImageView>(R.id.item_iv_info).setOnClickListener(listener)

        itemView.findViewById<TextView>(R.id.item_tv_buy).setOnClickListener(listener)
    }

    fun bind(item: StarItem?, balance: StarBalance?) {
        if (item == null) return

        itemView.findViewById<TextView>(R.id.item_tv_buy).tag = item

        // Avatar and nickname come from UserManager.account rather than from the item, so every
        // row shows the same account. The avatar URL passes through ImageUrls.appendSuffixIfImage
        // and is drawn with a circular crop.
        GlideLoader.loadImageWithOptions(itemView.context, ImageUrls.appendSuffixIfImage(UserManager.account.avatar, ImageUrls.png1080wSuffix),
                itemView.findViewById<ImageView>(R.id.item_iv_avatar), RequestOptions().circleCrop())

        itemView.findViewById<TextView>(R.id.item_tv_name).text = UserManager.account.nickName

        // Shows the owned balance when there is one, otherwise the item's amount
        var hasBalance = false
        // A null balance, or an amount of zero or less, counts as none. For example, a
        // balance.amount of 0 shows item.amount with the label hidden.
        if (balance != null && balance.amount > 0) {
            hasBalance = true
            itemView.findViewById<TextView>(R.id.item_tv_balance).text = PriceFormatter.format(balance.amount, "")
            itemView.findViewById<TextView>(R.id.item_tv_label).visibility = View.VISIBLE
        }

        // Both branches set the label's visibility, so a recycled row never keeps the label from a
        // previous bind.
        if (!hasBalance) {
            itemView.findViewById<TextView>(R.id.item_tv_balance).text = PriceFormatter.format(item.amount, "")
            itemView.findViewById<TextView>(R.id.item_tv_label).visibility = View.GONE
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup) = StarViewHolder(parent.inflate2(R.layout.item_star_balance))
    }
}
