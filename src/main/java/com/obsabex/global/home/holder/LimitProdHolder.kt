/*
 * Shows one flash-sale product row and reports its exposure once. bind stores the product, fills
 * the image, texts, prices and buy-button state from it, and tags the row view with it. onLoad is
 * reached through loadIfNeeded and sends the exposure event with the stored item id, so bind has
 * to run first.
 */
package com.obsabex.global.home.holder

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.common.glide.loadPic
import com.obsabex.global.R
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.http.entity.resp.HomeLimitResp
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate
import com.obsabex.network.NetConfig

class LimitProdHolder(view: View) : LazyLoadHolder(view) {
    private var prodInfo: HomeLimitResp.LimitProdInfo? = null

    /**
     * Shortens the sales figure by integer division: 25,000 gives 爆卖2万+件 and 30,000,000 gives
     * 爆卖3千万+件. Exactly 10,000 is not over the threshold, so it gives 爆卖10000+件.
     */
    private fun formatSalesCount(count: Int): String {
        return when {
            count > 10_000_000 -> "爆卖${count / 10_000_000}千万+件"
            count > 10_000 -> "爆卖${count / 10_000}万+件"
            else -> "爆卖${count}+件"
        }
    }

    override fun onLoad() {
        // With no bound product nothing is tracked. loadIfNeeded has already set the loaded flag,
        // so this exposure stays skipped until reset or release.
        val info = prodInfo ?: return
        SensorsTracker.trackCommodityExposure("首页", "今日热荐", info.itemId.toString())
    }

    fun setClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
    }

    fun bind(prodInfo: HomeLimitResp.LimitProdInfo?, isLast: Boolean) {
        this.prodInfo = prodInfo
        // A null product is stored, and the views keep what the previous binding showed.
        if (prodInfo == null) {
            return
        }
        // The whole product is kept as the row's tag, so the listener set through setClickListener
        // can read which product was tapped.
        itemView.tag = prodInfo
        val context = itemView.context
        GlideLoader.loadImage(
            context, ImageUrls.appendSuffixIfImage(prodInfo.picUrl ?: "", ImageUrls.jpg600wSuffix),
            itemView.findViewById(R.id.item_iv_prod)
        )
        itemView.findViewById<TextView>(R.id.item_tv_title).text = prodInfo.name
        itemView.findViewById<TextView>(R.id.item_tv_subtitle).text = prodInfo.title
        itemView.findViewById<TextView>(R.id.item_tv_price).text =
            PriceFormatter.formatYuan(prodInfo.flashPromotionPrice, "")
        itemView.findViewById<TextView>(R.id.item_tv_price_fake).text =
            "市场价${PriceFormatter.formatWan(prodInfo.showPrice)}"
        // The strike-through flag is ORed in, so rebinding a recycled row leaves it set just once.
        itemView.findViewById<TextView>(R.id.item_tv_price_fake).paint.flags =
            itemView.findViewById<TextView>(R.id.item_tv_price_fake).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        // Products that start after the server clock show the upcoming state with no sales count.
        // Both branches set the buy text, the count visibility and the background, so a recycled
        // row never keeps the other state.
        if (prodInfo.startDate > NetConfig.serverTime) {
            itemView.findViewById<TextView>(R.id.item_tv_buy).text = "即将开抢"
            itemView.findViewById<TextView>(R.id.item_tv_count).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.item_ly_buy)
                .setBackgroundResource(R.drawable.bg_limit_tab_selected)
        } else {
            itemView.findViewById<TextView>(R.id.item_tv_buy).text = "去抢购"
            itemView.findViewById<TextView>(R.id.item_tv_count).text =
                formatSalesCount(prodInfo.sales)
            itemView.findViewById<TextView>(R.id.item_tv_count).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.item_ly_buy)
                .setBackgroundResource(R.drawable.bg_limit_tab_normal)
        }
        if (!prodInfo.promotionImage.isNullOrEmpty()) {
            itemView.findViewById<ImageView>(R.id.item_iv_tag).loadPic(
                context,
                ImageUrls.appendSuffixIfImage(prodInfo.promotionImage, ImageUrls.png200wSuffix)
            )
        } else {
            // Resource 0 clears any tag image left from a previous product.
            itemView.findViewById<ImageView>(R.id.item_iv_tag).setImageResource(0)
        }
        itemView.findViewById<View>(R.id.item_line).visibility =
            if (isLast) View.GONE else View.VISIBLE
    }

    companion object factory {
        fun create(parent: ViewGroup): LimitProdHolder {
            return LimitProdHolder(parent.inflate(R.layout.layout_limit_prod_holder))
        }
    }
}
