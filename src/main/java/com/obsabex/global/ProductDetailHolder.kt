/*
 * Binds one product's detail page into a single RecyclerView row. At the top is a ViewPager of
 * pictures and an optional video, sized to the screen height. Below it come the title, prices, tax
 * and shipping tags, the promotion block, coupons, terms, SKU and comments. bind fills the static
 * fields and then calls bindPromotion, which records the promotion type and the start and end
 * times that refreshCountdown later reads. setSaleCount supplies the count and visibility flag
 * that refreshCountdown also uses, so both should run before the countdown is refreshed. The pager
 * adapter reports player state back through onStateChanged, and the other sections are filled by
 * separate show methods as their data arrives.
 */
package com.obsabex.global

import android.app.Activity
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.common.glide.loadPic
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.http.entity.bean.CouponInfo
import com.obsabex.global.http.entity.bean.ProdTerms
import com.obsabex.global.http.entity.bean.ProductionDetailInfo
import com.obsabex.global.http.entity.bean.ReduceType
import com.obsabex.global.http.entity.bean.SkuInfo
import com.obsabex.global.http.entity.resp.CommentRecentResp
import com.obsabex.global.mine.UserManager
import com.obsabex.global.player.PlayerCallbacks
import com.obsabex.global.player.PlayerControl
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.SpannableUtil
import com.obsabex.global.util.inflate2
import com.obsabex.global.widget.MultiScrollNumber
import com.obsabex.network.NetConfig
import com.google.android.flexbox.FlexboxLayout

/**
 * Keeps per-product state across rebinds because RecyclerView reuses the holder. The
 * PlayerCallbacks listener role lets the pager adapter's player drive the visibility of the tag
 * overlay.
 */
class ProductDetailHolder(
        private val activity: Activity,
        view: View
) : RecyclerView.ViewHolder(view), PlayerCallbacks.OnStateChangeListener {

    /**
     * Promotion window in server-clock milliseconds, written only by bindPromotion's flash and
     * group-buy branches and read by refreshCountdown; both start at 0.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    /**
     * Last value pushed to the scrolling number widgets; refreshCountdown updates them only when
     * saleCount exceeds it, so a lower or equal count never redraws.
     */
    private var lastSaleCount: Long = 0
    private var saleCount: Long = 0
    private var showSaleCount: Boolean = false
    /**
     * Last fully bound detail; bind compares its productionId with the incoming one to choose a
     * light refresh over a full rebind.
     */
    private var productDetail: ProductionDetailInfo? = null


    /**
     * Number of pager pages: one per picture plus one when a video URL exists, used for the
     * n/total indicator.
     */
    private var picCount: Int = 0


    private val starZoneColor: Int

    /**
     * Mirrors the last setCoverExpanded call so onStateChanged keeps the tag hidden while
     * expanded.
     */
    private var coverExpanded: Boolean = false
    /**
     * Set from the item on every bindPromotion; an empty value means no promotion and makes
     * refreshCountdown return at once.
     */
    private var promotionType: String? = null
    private var adapter: ProductPagerAdapter? = null
    /**
     * Prefix for country flag images; bind appends the country code and .png.
     */
    private val imageBaseUrl: String

    init {
        // Falls back to a fixed address when the app-wide value is empty.
        val baseUrl = AppGlobals.imageBaseUrl
        imageBaseUrl = if (baseUrl.isEmpty()) {
            "https://file.shop.example/platform/country/pic/"
        } else {
            baseUrl
        }
        promotionType = ""
        val ctx = itemView.context
        // Color used to style the star-zone prefix of the title.
        starZoneColor = getColorCompat(ctx, R.color.blue)

        val price = itemView.context
        getColorCompat(price, R.color.red)

        val redCommission = itemView.context
        getColorCompat(redCommission, R.color.colorAccentRed)

        val gray = itemView.context
        getColorCompat(gray, R.color.gray)

        // Sizes the pager to the activity's screen height before the adapter is attached.
        val layoutParams = itemView.findViewById<ViewPager>(R.id.prod_pager)
                .layoutParams
        layoutParams.height = ScreenUtil.getScreenHeight(activity)
        itemView.findViewById<ViewPager>(R.id.prod_pager).layoutParams = layoutParams

        // The adapter is created once per holder and reused for every product; bind only swaps its
        // data.
        adapter = ProductPagerAdapter(activity)
        adapter?.setPlayerListener(this)
        itemView.findViewById<ViewPager>(R.id.prod_pager).adapter = this.adapter
        // The listener reads picCount at each page change, so the indicator stays correct after
        // bind changes the page count.
        itemView.findViewById<ViewPager>(R.id.prod_pager).addOnPageChangeListener(PageChangeListener(itemView, this))
    }

    /**
     * Resets every promotion-dependent view to its default first, since a reused holder may still
     * show the previous product's flash or group-buy layout. It then applies the branch for the
     * current type; any other type keeps the defaults.
     */
    private fun bindPromotion(info: ProductionDetailInfo) {
        itemView.findViewById<ConstraintLayout>(R.id.prod_ly_limit).visibility = View.GONE
        itemView.findViewById<LinearLayout>(R.id.prod_ly_price).visibility = View.VISIBLE
        itemView.findViewById<LinearLayout>(R.id.prod_ly_sell).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.prod_iv_tag).setImageResource(0)
        itemView.findViewById<LinearLayout>(R.id.prod_ly_promo).visibility = View.GONE

        // Stored so refreshCountdown knows which state layout to draw.
        this.promotionType = info.item.promotionType ?: ""
        itemView.findViewById<TextView>(R.id.prod_tv_tag_lmt).visibility = View.GONE

        when (promotionType) {
            "pfullreduction" -> {
                itemView.findViewById<ImageView>(R.id.prod_iv_tag).setImageResource(R.mipmap.prod_tag_limit)

                itemView.findViewById<LinearLayout>(R.id.prod_ly_promo).visibility = View.VISIBLE
                itemView.findViewById<Space>(R.id.prod_divider).visibility = View.VISIBLE
                val reduction = info.promo?.reduction
                if (reduction != null) {
                    // Joins each full-reduction tier as its fullPrice and reducePrice, each entry
                    // followed by a full-width comma. For example, two tiers give two entries, and
                    // the trailing comma is removed below.
                    val sb = StringBuilder()
                    reduction.fullReduceList?.forEach { item ->
                        sb.append("满")
                        sb.append(PriceFormatter.formatYuanCompact(item.fullPrice, ""))
                        sb.append("减")
                        sb.append(PriceFormatter.formatYuanCompact(item.reducePrice, ""))
                        sb.append("，")
                    }
                    if (sb.isNotEmpty()) {
                        sb.deleteCharAt(sb.length - 1)
                    }
                    itemView.findViewById<TextView>(R.id.prod_tv_promo).text = sb.toString()
                    // For ReduceType.SINGLE the add-on link is hidden. For MULTIPLE it is shown
                    // and carries the reduction object in its tag, so the shared click listener
                    // can read it.
                    if (ReduceType.SINGLE == reduction.fullReductionType) {
                        itemView.findViewById<TextView>(R.id.prod_tv_promo_add).visibility = View.GONE
                    } else if (ReduceType.MULTIPLE == reduction.fullReductionType) {
                        itemView.findViewById<TextView>(R.id.prod_tv_promo_add).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.prod_tv_promo_add).tag = reduction
                    }
                }
            }
            "pflash" -> {
                // Flash sale: the limit block replaces the normal price row, showing showPrice
                // struck through beside the flash price.
                itemView.findViewById<TextView>(R.id.prod_tv_tag_lmt).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.prod_tv_price_fake_lmt).text = PriceFormatter.formatWan(info.item.showPrice)
                itemView.findViewById<TextView>(R.id.prod_tv_price_fake_lmt).paint.flags = itemView.findViewById<TextView>(R.id.prod_tv_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                itemView.findViewById<LinearLayout>(R.id.prod_ly_price).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.prod_ly_limit).visibility = View.VISIBLE
                val flashBuy = info.promo?.flashBuy
                if (flashBuy != null) {
                    itemView.findViewById<TextView>(R.id.prod_tv_price_lmt).text = PriceFormatter.formatYuan(flashBuy.flashPromotionPrice, "")
                    startTime = flashBuy.startDate
                    endTime = flashBuy.endDate
                    // Picks the not-yet-started backgrounds when the flash start is after the
                    // server clock; refreshCountdown sets the block background again on each call.
                    if (flashBuy.startDate > NetConfig.serverTime) {
                        itemView.findViewById<TextView>(R.id.prod_tv_tag_lmt).setBackgroundResource(R.mipmap.tag_start)
                        itemView.findViewById<ConstraintLayout>(R.id.prod_ly_limit).setBackgroundResource(R.mipmap.prod_ly_limit_unstart)
                    } else {
                        itemView.findViewById<TextView>(R.id.prod_tv_tag_lmt).setBackgroundResource(R.mipmap.tag_end)
                        itemView.findViewById<ConstraintLayout>(R.id.prod_ly_limit).setBackgroundResource(R.mipmap.prod_ly_limit_bg)
                    }
                }
            }
            "pgroupbuy" -> {
                // Group buy shows marketPrice in the limit price slot and hides both the normal
                // price row and the sell row; only the time window is taken from the promo.
                itemView.findViewById<TextView>(R.id.prod_tv_price_lmt).text = PriceFormatter.formatYuan(info.item.marketPrice, "")
                itemView.findViewById<TextView>(R.id.prod_tv_price_fake_lmt).text = PriceFormatter.formatWan(info.item.showPrice)
                itemView.findViewById<TextView>(R.id.prod_tv_price_fake_lmt).paint.flags = itemView.findViewById<TextView>(R.id.prod_tv_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                itemView.findViewById<LinearLayout>(R.id.prod_ly_price).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.prod_ly_sell).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.prod_ly_limit).visibility = View.VISIBLE
                val groupBuy = info.promo?.groupBuy
                if (groupBuy != null) {
                    startTime = groupBuy.startDate
                    endTime = groupBuy.endDate
                }
            }
        }

        // A promotion image, when present, is loaded into the tag view after the switch, so it
        // replaces any tag resource set above.
        if (!info.item.promotionImage.isNullOrEmpty()) {
            itemView.findViewById<ImageView>(R.id.prod_iv_tag).loadPic(itemView.context, ImageUrls.appendSuffixIfImage(info.item.promotionImage, ImageUrls.jpg200wSuffix))
        }
    }

    /**
     * Redraws the promotion status from startTime, endTime and the server clock, and is meant for
     * repeated calls. It hides all status views first, then shows one of three states: flash not
     * yet started, ended, or running with a countdown.
     */
    fun refreshCountdown() {
        if (promotionType.isNullOrEmpty()) {
            return
        }

        itemView.findViewById<LinearLayout>(R.id.prod_ly_count_unstart).visibility = View.GONE
        itemView.findViewById<LinearLayout>(R.id.prod_ly_countdown).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.prod_tv_start_time).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.prod_tv_status_end).visibility = View.GONE

        // The not-started state applies only to flash sales; a group buy with a future start and
        // future end falls through to the running branch.
        if ("pflash" == promotionType && startTime > NetConfig.serverTime) {
            itemView.findViewById<TextView>(R.id.prod_tv_start_time).text = "开始时间 " + DateUtil.formatTime(startTime, "MM月dd日 HH:mm")
            itemView.findViewById<TextView>(R.id.prod_tv_start_time).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.prod_ly_count_unstart).visibility = if (showSaleCount) View.VISIBLE else View.GONE

            itemView.findViewById<MultiScrollNumber>(R.id.prod_tv_sale_count_2).setTextColors(intArrayOf(R.color.colorAccentRed))
            itemView.findViewById<ConstraintLayout>(R.id.prod_ly_limit).setBackgroundResource(R.mipmap.prod_ly_limit_unstart)

            itemView.findViewById<LinearLayout>(R.id.prod_ly_count).visibility = View.GONE
        } else if (endTime <= NetConfig.serverTime) {
            itemView.findViewById<TextView>(R.id.prod_tv_status_end).visibility = View.VISIBLE
            itemView.findViewById<ConstraintLayout>(R.id.prod_ly_limit).setBackgroundResource(R.mipmap.prod_ly_limit_bg)
            itemView.findViewById<LinearLayout>(R.id.prod_ly_count).visibility = if (showSaleCount) View.VISIBLE else View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.prod_ly_countdown).visibility = View.VISIBLE
            itemView.findViewById<ConstraintLayout>(R.id.prod_ly_limit).setBackgroundResource(R.mipmap.prod_ly_limit_bg)
            // remaining time shown as hours:minutes:seconds, hours not wrapped at 24
            var dt = endTime - NetConfig.serverTime
            val h = dt / DateUtil.millisPerHour
            val m = dt / DateUtil.millisPerMinute % 60
            val s = dt / DateUtil.millisPerSecond % 60
            var hour = h.toString()
            var min = m.toString()
            var sec = s.toString()
            if (h < 10) {
                hour = "0$hour"
            }
            if (m < 10) {
                min = "0$min"
            }
            if (s < 10) {
                sec = "0$sec"
            }
            itemView.findViewById<TextView>(R.id.prod_tv_hour).text = hour
            itemView.findViewById<TextView>(R.id.prod_tv_min).text = min
            itemView.findViewById<TextView>(R.id.prod_tv_sec).text = sec

            itemView.findViewById<LinearLayout>(R.id.prod_ly_count).visibility = if (showSaleCount) View.VISIBLE else View.GONE
        }
        // The widgets update only on an increase. The same count goes to both the running and the
        // not-started widget, so either state shows it.
        if (saleCount > lastSaleCount) {
            val count = saleCount.toString()
            itemView.findViewById<MultiScrollNumber>(R.id.prod_tv_sale_count).setNumber(count.toInt())
            itemView.findViewById<MultiScrollNumber>(R.id.prod_tv_sale_count_2).setNumber(count.toInt())
            lastSaleCount = saleCount
        }
    }

    /**
     * Delegates to the adapter's resetVideo so the owner can stop the pager's video.
     */
    fun stopAdapter() {
        if (adapter != null) {
            adapter?.resetVideo()
        }
    }

    /**
     * Expanded: the cover fills its parent, and the pager drops its 1:1 ratio and takes height 0
     * so its constraints stretch it over the cover; the indicator and tag are hidden. Collapsed:
     * the cover wraps its content, the pager is square, the indicator is shown, and the tag
     * returns only when no video plays, the same rule onStateChanged uses.
     */
    fun setCoverExpanded(coverExpanded: Boolean) {
        this.coverExpanded = coverExpanded
        if (coverExpanded) {
            val layoutParams = itemView.findViewById<ConstraintLayout>(R.id.prod_ly_cover)
                    .layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            itemView.findViewById<ConstraintLayout>(R.id.prod_ly_cover)
                    .layoutParams = layoutParams
            // Cloning the current constraints means only the pager's ratio and height change when
            // the set is applied.
            val set = ConstraintSet()
            set.clone(itemView.findViewById<ConstraintLayout>(R.id.prod_ly_cover))

            set.setDimensionRatio(itemView.findViewById<ViewPager>(R.id.prod_pager).id, "0")
            set.constrainHeight(itemView.findViewById<ViewPager>(R.id.prod_pager).id, 0)
            set.applyTo(itemView.findViewById<ConstraintLayout>(R.id.prod_ly_cover))
            itemView.findViewById<TextView>(R.id.prod_tv_indicator).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.prod_iv_tag).visibility = View.GONE
        } else {
            val layoutParams = itemView.findViewById<ConstraintLayout>(R.id.prod_ly_cover)
                    .layoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.findViewById<ConstraintLayout>(R.id.prod_ly_cover)
                    .layoutParams = layoutParams
            val set = ConstraintSet()
            set.clone(itemView.findViewById<ConstraintLayout>(R.id.prod_ly_cover))

            set.setDimensionRatio(itemView.findViewById<ViewPager>(R.id.prod_pager).id, "1")
            set.constrainHeight(itemView.findViewById<ViewPager>(R.id.prod_pager).id, ConstraintSet.WRAP_CONTENT)
            set.applyTo(itemView.findViewById<ConstraintLayout>(R.id.prod_ly_cover))
            itemView.findViewById<TextView>(R.id.prod_tv_indicator).visibility = View.VISIBLE

            if (adapter != null && !adapter!!.isPlaying()) {
                itemView.findViewById<ImageView>(R.id.prod_iv_tag).visibility = View.VISIBLE
            }
        }

        // Tells the adapter the new mode after the layout has changed.
        adapter?.setFullScreen(coverExpanded)
    }

    /**
     * Swaps the icon and label. bind's light-refresh path calls it, so a favorite change updates
     * without reloading the pager.
     */
    fun setFavorite(isFavorite: Boolean) {
        if (isFavorite) {
            itemView.findViewById<TextView>(R.id.prod_tv_fav)
                    .setCompoundDrawablesWithIntrinsicBounds(
                            0, R.mipmap.prod_favorite_sel, 0, 0)
            itemView.findViewById<TextView>(R.id.prod_tv_fav).text = "已收藏"
        } else {
            itemView.findViewById<TextView>(R.id.prod_tv_fav)
                    .setCompoundDrawablesWithIntrinsicBounds(
                            0, R.mipmap.prod_favorite, 0, 0)
            itemView.findViewById<TextView>(R.id.prod_tv_fav).text = "收藏"
        }
    }

    /**
     * Runs on every player state change; the state argument is ignored and the adapter is asked
     * directly whether it is playing.
     */
    override fun onStateChanged(player: PlayerControl, state: Int) {
        val tagVisibility = if (adapter?.isPlaying() == true || coverExpanded) View.GONE else View.VISIBLE
        itemView.findViewById<ImageView>(R.id.prod_iv_tag).visibility = tagVisibility
    }

    /**
     * One listener is shared by the root and nine child views, so it must branch on the clicked
     * view's id; passing null clears them all.
     */
    fun setOnItemClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.prod_tv_fav).setOnClickListener(listener)
        itemView.findViewById<LinearLayout>(R.id.prod_ly_sell).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.prod_tv_promo_add).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.prod_tv_comment_count).setOnClickListener(listener)
        itemView.findViewById<LinearLayout>(R.id.prod_ly_coupon).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.prod_tv_sku).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.prod_tv_terms).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.prod_tv_fee).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.prod_tv_brand).setOnClickListener(listener)
    }

    /**
     * Null-safe check on the item type; a null info or item counts as not cross-border.
     */
    private fun isCrossBorderMail(info: ProductionDetailInfo?): Boolean {
        return info?.item?.itemType == "crossbordermail"
    }

    /**
     * Stores the values refreshCountdown reads. The normal sale text is written only when the
     * count is shown, and the visibility of the count rows is left to refreshCountdown.
     */
    fun setSaleCount(saleCount: Long, showSaleCount: Boolean) {
        this.saleCount = saleCount
        this.showSaleCount = showSaleCount
        if (showSaleCount) {
            itemView.findViewById<TextView>(R.id.prod_tv_normal_sale_count).text = "已售$saleCount" + "件"
        }
    }

    /**
     * When the incoming product has the same productionId as the bound one, only the favorite flag
     * and promotion are refreshed, and the pager and other fields are left as they are. Otherwise
     * the whole view is rebound. A null argument changes nothing.
     */
    fun bind(saleInfo: ProductionDetailInfo?) {
        if (saleInfo != null) {
            val newId = saleInfo.item.productionId
            val oldId = productDetail?.item?.productionId
            if (oldId != null && newId == oldId) {
                productDetail?.hasCollect = saleInfo.hasCollect
                setFavorite(saleInfo.hasCollect)
                bindPromotion(saleInfo)
                return
            }
        }

        if (saleInfo != null) {
            this.productDetail = saleInfo
            val info = saleInfo.item ?: return
            adapter?.setData(info.picUrls, info.videoUrl)
            // Example: three pictures and a video give picCount 4 and the indicator 1/4.
            picCount = info.picUrls?.size ?: 0
            if (!info.videoUrl.isNullOrEmpty()) {
                picCount++
            }
            itemView.findViewById<TextView>(R.id.prod_tv_indicator).text = "1/$picCount"

            // Star-zone items get a colored prefix ahead of the name.
            itemView.findViewById<TextView>(R.id.prod_tv_title).text =
                    if (info.isStarZone) {
                        SpannableUtil.createStyledText("", "【星选】", info.name, this.starZoneColor)
                    } else {
                        info.name
                    }

            // Cross-border items show the country row, with a flag loaded from imageBaseUrl plus
            // the country code. Cross-border and bond items both show the tax tags; all other
            // items hide the country row and those tags.
            if (isCrossBorderMail(saleInfo)) {
                itemView.findViewById<LinearLayout>(R.id.prod_ly_country).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.prod_iv_flag).visibility = View.VISIBLE

                saleInfo.country?.apply {
                    itemView.findViewById<TextView>(R.id.prod_tv_country).text = "$description" + "品牌"
                    val fileUrl = "$imageBaseUrl$code.png"
                    GlideLoader.loadImage(itemView.context, fileUrl, itemView.findViewById<ImageView>(R.id.prod_iv_flag))
                }
                itemView.findViewById<TextView>(R.id.prod_tv_tag_free_tex).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.prod_tv_tag_free_tex_lmt).visibility = View.VISIBLE
            } else if (isBond(saleInfo)) {
                itemView.findViewById<LinearLayout>(R.id.prod_ly_country).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.prod_tv_tag_free_tex).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.prod_tv_tag_free_tex_lmt).visibility = View.VISIBLE
            } else {
                itemView.findViewById<LinearLayout>(R.id.prod_ly_country).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.prod_tv_tag_free_tex).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.prod_tv_tag_free_tex_lmt).visibility = View.GONE
            }
            // A null commission leaves only the unit text.
            itemView.findViewById<TextView>(R.id.prod_tv_sell_price).text = "${info.commissionPriceNew ?: ""}元"

            itemView.findViewById<TextView>(R.id.prod_tv_sell_price_2).text = "店主省 ${info.commissionPriceNew ?: ""}"

            itemView.findViewById<TextView>(R.id.prod_tv_price).text = PriceFormatter.formatWan(info.showPrice)
            itemView.findViewById<TextView>(R.id.prod_tv_price_member).text = PriceFormatter.formatYuan(info.marketPrice, "")
            // showPrice is struck through; the flag is OR-ed in so the other paint flags survive.
            itemView.findViewById<TextView>(R.id.prod_tv_price).paint.flags = itemView.findViewById<TextView>(R.id.prod_tv_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

            // Shows exactly one of the two sell layouts, depending on the user level check.
            if (UserManager.isLevelTenOrAbove()) {
                itemView.findViewById<LinearLayout>(R.id.prod_ly_sell_1).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.prod_ly_sell_2).visibility = View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.prod_ly_sell_1).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.prod_ly_sell_2).visibility = View.VISIBLE
            }
            setFavorite(saleInfo.hasCollect)
            itemView.findViewById<TextView>(R.id.prod_tv_tag_free_ship).visibility = if (info.freeFreight) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.prod_tv_tag_free_ship_lmt).visibility = if (info.freeFreight) View.VISIBLE else View.GONE

            itemView.findViewById<TextView>(R.id.prod_tv_sku).text = "请选择"
            itemView.findViewById<TextView>(R.id.prod_tv_fee).text = info.freightTemplateMessage ?: ""
            // The recommendation row is hidden when the description is null or empty.
            itemView.findViewById<LinearLayout>(R.id.prod_ly_recommend).visibility = if (info.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.prod_tv_recommend).text = info.description

            // Runs after the static fields so promotionType and the time window are ready for the
            // next refreshCountdown.
            bindPromotion(saleInfo)
        }
    }

    /**
     * Joins the term titles with a full-width semicolon and drops the last one. An empty list
     * returns early and leaves any earlier text in place.
     */
    fun showTerms(terms: List<ProdTerms>) {
        if (terms.isEmpty()) {
            return
        }
        val sb = StringBuilder()
        for (item in terms) {
            sb.append(item.title).append('；')
        }
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        itemView.findViewById<TextView>(R.id.prod_tv_terms).text = sb.toString()
    }

    private fun isBond(info: ProductionDetailInfo?): Boolean {
        return info?.item?.itemType == "bond"
    }

    /**
     * A count of zero or less hides the comment section. Otherwise it shows the total and, when a
     * comment is present, its avatar cropped to a circle, the nickname and the content.
     */
    fun showComment(recent: CommentRecentResp.CommentRecent) {
        if (recent.commentCount <= 0) {
            itemView.findViewById<LinearLayout>(R.id.prod_ly_comment).visibility = View.GONE
            return
        }
        itemView.findViewById<LinearLayout>(R.id.prod_ly_comment).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.prod_tv_comment_count).text = "全部(" + recent.commentCount + ")"

        val comment = recent.itemComment
        if (comment != null) {
            val url = ImageUrls.appendSuffixIfImage(comment.userAvatar, ImageUrls.png1080wSuffix)
            GlideLoader.loadImageWithRequest(itemView.context, url,
                    itemView.findViewById<ImageView>(R.id.prod_iv_comment_avatar),
                    RequestOptions().circleCrop())
            itemView.findViewById<TextView>(R.id.prod_tv_comment_name).text = comment.nickName
            itemView.findViewById<TextView>(R.id.prod_tv_comment).text = comment.content
        }
    }

    /**
     * Clears the flexbox before adding one inflated chip per coupon, so repeated calls don't stack
     * chips. An empty list returns early without hiding a row shown earlier.
     */
    fun showCoupons(coupons: List<CouponInfo>) {
        if (coupons.isEmpty()) {
            return
        }
        itemView.findViewById<Space>(R.id.prod_divider).visibility = View.VISIBLE
        itemView.findViewById<LinearLayout>(R.id.prod_ly_coupon).visibility = View.VISIBLE
        itemView.findViewById<FlexboxLayout>(R.id.prod_fl).removeAllViews()
        coupons.forEach {
            val item = itemView.findViewById<FlexboxLayout>(R.id.prod_fl).inflate2(R.layout.layout_coupon, false) as TextView
            item.text = "满" + it.threshold() + "减" + it.amount()
            itemView.findViewById<FlexboxLayout>(R.id.prod_fl).addView(item)
        }
    }

    /**
     * A null sku or skuValue clears the text.
     */
    fun showSku(sku: SkuInfo?) {
        itemView.findViewById<TextView>(R.id.prod_tv_sku).text = "${sku?.skuValue ?: ""}"
    }

    /**
     * Keeps the n/total indicator in step with the pager. Position is zero-based, so position 2 of
     * 4 pages shows 3/4.
     */
    private class PageChangeListener internal constructor(private val view: View, private val holder: ProductDetailHolder) : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            view.findViewById<TextView>(R.id.prod_tv_indicator).text = "" + (position + 1) + "/" + holder.picCount
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    /**
     * Factory that inflates the product layout through inflate2 with the given parent and wraps it
     * in a new holder.
     */
    companion object FACTORY {

        fun create(activity: Activity, parent: ViewGroup): ProductDetailHolder {
            val view = parent.inflate2(R.layout.activity_prod_detail)
            val productDetailHolder = ProductDetailHolder(activity, view)
            return productDetailHolder
        }
    }

}
