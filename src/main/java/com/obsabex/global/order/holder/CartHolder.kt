/*
 * Binds one shopping-cart row: product image, title, price, rebate line, quantity controls,
 * full-reduction promo banner and flash-sale end time. bindListeners wires one click listener to
 * the select icon, the minus and plus buttons, the clear and promo-add texts and the row itself,
 * plus a long-click listener on the row. bind stores the CartInfo, or its reduction, in view tags
 * so the item travels with the clicked view. Section headers, dividers and top or bottom blocks
 * follow flags already set on CartInfo rather than being computed here.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.R
import com.obsabex.global.getColorCompat
import com.obsabex.global.http.entity.bean.CartInfo
import com.obsabex.global.mine.UserManager
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.SpannableUtil
import com.obsabex.global.util.inflate2

class CartHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Colours are resolved once per holder; enabled rows use selectedColor for price and rebate,
     * invalid rows use disabledColor.
     */
    private var selectedColor: Int = itemView.getColorCompat(R.color.common_black_color)
    private var disabledColor: Int = itemView.getColorCompat(R.color.common_gray_color)

    fun bindListeners(listener: View.OnClickListener?, longListener: View.OnLongClickListener?) {
        itemView.findViewById<ImageView>(R.id.item_iv_select).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.item_count_minus).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.item_count_plus).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.item_tv_clear).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.item_tv_promo_add).setOnClickListener(listener)
        itemView.setOnClickListener(listener)
        itemView.setOnLongClickListener(longListener)
    }

    fun bind(info: CartInfo?, selected: Boolean) {
        if (info != null) {
            // Tags carry the bound CartInfo with each clickable view and are rewritten on every
            // bind because holders are recycled.
            itemView.tag = info
            itemView.findViewById<TextView>(R.id.item_count_minus).tag = info
            itemView.findViewById<TextView>(R.id.item_count_plus).tag = info
            itemView.findViewById<ImageView>(R.id.item_iv_select).tag = info
            val imgUrl = ImageUrls.appendSuffixIfImage(info.picUrl, ImageUrls.png1080wSuffix)
            GlideLoader.loadImageWithCrossFade(itemView.context, imgUrl, itemView.findViewById(R.id.item_iv_cover), R.drawable.pre_placeholder)
            itemView.findViewById<TextView>(R.id.item_tv_subtitle).text = info.skuValue
            // Star-zone items get a styled label before the name, coloured with selectedColor;
            // other items show the plain name.
            itemView.findViewById<TextView>(R.id.item_tv_title).text = if (info.isStarZone()) {
                SpannableUtil.createStyledText("", "【星选】", info.itemName, selectedColor)
            } else {
                info.itemName
            }
            itemView.findViewById<TextView>(R.id.item_tv_price).text = PriceFormatter.formatWan(getPrice(info))
            // The rebate text appears only for users at level ten or above and only when
            // commissionPriceNew is non-empty; otherwise the view is set to an empty string.
            val isGrade10 = UserManager.isLevelTenOrAbove()
            val sb = if (isGrade10 && !info.commissionPriceNew.isNullOrEmpty()) {
                "下单返¥" + info.commissionPriceNew
            } else {
                ""
            }
            itemView.findViewById<TextView>(R.id.item_tv_return).text = sb
            // Enabled items show the selection icon and quantity stepper; invalid items hide the
            // stepper, keep the icon's space with INVISIBLE, and add the invalid count to the
            // header label when it is above zero.
            if (info.enabled) {
                itemView.findViewById<ImageView>(R.id.item_iv_select).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.item_ly_count).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_tv_disable).visibility = View.GONE
                if (info.isSelected) {
                    itemView.findViewById<ImageView>(R.id.item_iv_select).setImageResource(R.drawable.ib_item_selected)
                } else {
                    itemView.findViewById<ImageView>(R.id.item_iv_select).setImageResource(R.drawable.ib_item_un_selected)
                }
                itemView.findViewById<TextView>(R.id.item_count_txt).text = info.count.toString()
                itemView.findViewById<TextView>(R.id.item_tv_price).setTextColor(selectedColor)
                itemView.findViewById<TextView>(R.id.item_tv_return).setTextColor(selectedColor)
            } else {
                itemView.findViewById<TextView>(R.id.item_tv_unable).text = if (info.invalidCount > 0) {
                    "失效商品（${info.invalidCount}）"
                } else {
                    "失效商品"
                }
                itemView.findViewById<TextView>(R.id.item_tv_disable).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.item_iv_select).visibility = View.INVISIBLE
                itemView.findViewById<View>(R.id.item_ly_count).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_tv_price).setTextColor(disabledColor)
                itemView.findViewById<TextView>(R.id.item_tv_return).setTextColor(disabledColor)
            }
            // selected overrides the invalid layout: the icon is shown and the disabled label
            // hidden even for items that are not enabled, so every row can be picked while it is
            // true.
            if (selected) {
                itemView.findViewById<ImageView>(R.id.item_iv_select).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_tv_disable).visibility = View.GONE
                if (info.isSelected) {
                    itemView.findViewById<ImageView>(R.id.item_iv_select).setImageResource(R.drawable.ib_item_selected)
                } else {
                    itemView.findViewById<ImageView>(R.id.item_iv_select).setImageResource(R.drawable.ib_item_un_selected)
                }
            }
            // The banner describes the full-reduction offer for the group of items that follows.
            if (info.showRecution) {
                itemView.findViewById<LinearLayout>(R.id.item_ly_promo).visibility = View.VISIBLE
                val reduction = info.reduction
                if (reduction != null) {
                    val sb = StringBuilder()
                    sb.append("以下商品")
                    // If findEnough returns a tier, only that reached tier is described; otherwise
                    // every tier is listed, and when totalPrice is above zero the gap to the first
                    // tier is added, e.g. a first fullPrice of 10000 with totalPrice 6000 appends
                    // the formatted 4000.
                    val mostItem = reduction.findEnough()
                    if (mostItem != null) { //达到了门槛
                        sb.append("已达到满${PriceFormatter.formatYuanCompact(mostItem.fullPrice, "")}元，")
                        sb.append("可减${PriceFormatter.formatYuanCompact(mostItem.reducePrice, "")}元；")
                    } else {
                        reduction.fullReduceList?.forEach { item ->
                            sb.append("满")
                            sb.append(PriceFormatter.formatYuanCompact(item.fullPrice, ""))
                            sb.append("元，")
                            sb.append("可减")
                            sb.append(PriceFormatter.formatYuanCompact(item.reducePrice, ""))
                            sb.append("元；")
                        }
                        if (reduction.totalPrice > 0) {
                            val item = reduction.fullReduceList?.firstOrNull()
                            item?.let {
                                val price = it.fullPrice - reduction.totalPrice
                                sb.append("还差")
                                sb.append(PriceFormatter.formatYuanCompact(price, ""))
                                sb.append("元；")
                            }
                        }
                    }
                    itemView.findViewById<TextView>(R.id.item_tv_promo).text = sb.toString()
                    // The promo-add button is tagged with the reduction, not the CartInfo, so that
                    // click carries the offer itself.
                    itemView.findViewById<TextView>(R.id.item_tv_promo_add).tag = reduction
                }
            } else {
                itemView.findViewById<LinearLayout>(R.id.item_ly_promo).visibility = View.GONE
            }
            // The run block yields Unit, so the elvis branch runs only when flashBuy is null,
            // clearing end-time text left from a recycled row.
            info.flashBuy?.run {
                itemView.findViewById<TextView>(R.id.item_tv_flash).text = DateUtil.formatTime(endDate, "MM月dd日 HH:mm 结束")
            } ?: let {
                itemView.findViewById<TextView>(R.id.item_tv_flash).text = ""
            }
            // Visibility of the invalid header, divider and top and bottom blocks comes straight
            // from per-item flags on CartInfo.
            itemView.findViewById<LinearLayout>(R.id.item_ly_subtitle).visibility = if (info.showInvalid) View.VISIBLE else View.GONE
            itemView.findViewById<LinearLayout>(R.id.item_ly_promo).visibility = if (info.showRecution) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.item_line).visibility = if (info.showDivider) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.item_ly_top).visibility = if (info.showTop) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.item_ly_bottom).visibility = if (info.showBottom) View.VISIBLE else View.GONE
        }
    }

    /**
     * Flash-sale items are priced by promoPrice and all others by marketPrice; e.g. promoType
     * "pflash" with promoPrice 9900 and marketPrice 12900 shows 9900 through formatWan.
     */
    private fun getPrice(info: CartInfo): Long {
        return if ("pflash" == info.promoType) {
            info.promoPrice
        } else {
            info.marketPrice
        }
    }

    companion object {
        fun create(parent: ViewGroup): CartHolder {
            val view = parent.inflate2(R.layout.order_item_cart)
            return CartHolder(view)
        }
    }
}
