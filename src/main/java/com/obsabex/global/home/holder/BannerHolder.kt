/*
 * Shows a paged banner carousel with indicator dots and, in any mode but 0, animates two
 * background views to each banner's colours. setBanners feeds the adapter, rebuilds the dots and
 * shows the first banner. After that, the page listener calls selectIndicator and showBanner on
 * each page change. currentBanner holds the colours now shown and is the start of the next fade.
 * The dragging flag set by the listener makes scrollToNext skip a step.
 */
package com.obsabex.global.home.holder

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.obsabex.global.BannerPagerAdapter2
import com.obsabex.global.BinaryFunction
import com.obsabex.global.R
import com.obsabex.global.dpToPx
import com.obsabex.global.getColorCompat
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.http.entity.bean.BannerInfo
import com.obsabex.global.util.inflate2
import kotlinx.android.synthetic.main.layout_banner_holder_full.view.*

class BannerHolder(itemView: View,
                   private val mode: Int)
    : LazyLoadHolder(itemView) {

    companion object factory {

        /**
         * Any non-zero mode inflates the full layout, which carries the two background views that
         * showBanner animates; mode 0 uses the plain layout and never touches them.
         */
        fun create(parent: ViewGroup, mode: Int): BannerHolder =
                if (mode != 0) {
                    BannerHolder(parent.inflate2(R.layout.layout_banner_holder_full), mode)
                } else {
                    BannerHolder(parent.inflate2(R.layout.layout_banner_holder), mode)
                }

        fun animateColor(v: View, from: Int, to: Int) {
            // When the background is a layer list whose first layer is a gradient shape, only that
            // layer's colour is animated through its setColor setter; otherwise the view's own
            // background colour is animated. ArgbEvaluator blends each colour channel over 600 ms
            // instead of counting through the raw integers.
            if (v.background is LayerDrawable
                    && (v.background as LayerDrawable).getDrawable(0) is GradientDrawable) {
                val colorAnim = ObjectAnimator.ofInt((v.background as LayerDrawable).getDrawable(0) as GradientDrawable,
                        "Color", from, to)
                colorAnim.duration = 600
                colorAnim.setEvaluator(ArgbEvaluator())
                colorAnim.start()
            } else {
                val colorAnim = ObjectAnimator.ofInt(v, "BackgroundColor", from, to)
                colorAnim.duration = 600
                colorAnim.setEvaluator(ArgbEvaluator())
                colorAnim.start()
            }
        }

        fun animateBannerColor(v: View,
                               from: BannerInfo?,
                               to: BannerInfo?,
                               isBottom: Boolean = false) {
            // A missing target falls back to white, and a missing source falls back to the target.
            // So the first banner animates from its colour to the same colour and appears without
            // a fade. Color.parseColor throws on a string it cannot parse.
            val newColor = to?.let {
                Color.parseColor(if (isBottom) it.bottomColor() else it.color())
            } ?: Color.WHITE
            val oldColor = from?.let {
                Color.parseColor(if (isBottom) it.bottomColor() else it.color())
            } ?: newColor
            animateColor(v, oldColor, newColor)
        }
    }

    private val selectedColor = itemView.getColorCompat(R.color.color_black)
    private val unselectedColor = itemView.getColorCompat(R.color.color_banner_unselected)
    private val adapter = BannerPagerAdapter2(mode)
    // The banner whose colours are currently shown and the start colour of the next transition; it
    // only changes in non-zero modes.
    private var currentBanner: BannerInfo? = null
    private var pageCount = 0
    private var dragging = false
    private var changeListener: BinaryFunction<in BannerInfo?, in BannerInfo?, Unit>? = null

    init {
        itemView.item_banner_pager.adapter = adapter
        itemView.item_banner_pager.offscreenPageLimit = 10
        itemView.item_banner_pager.pageMargin = 30.dpToPx
        itemView.item_banner_pager.addOnPageChangeListener(BannerPageListener(itemView))
    }

    private fun createIndicatorDot(): ImageView {
        val dotSize = 6.dpToPx
        val margin = 4.dpToPx
        return ImageView(itemView.context).apply {
            layoutParams = LinearLayout.LayoutParams(dotSize, dotSize)
                    .also {
                        it.setMargins(margin, 0, margin, 0)
                    }
        }
    }

    private fun updateIndicators(count: Int) {
        itemView.item_ly_indicator.removeAllViews()
        // A single banner or none gets no dots at all; the highlighted dot follows the pager's
        // current item at the time of the call.
        if (count > 1) {
            for (i in 0 until count) {
                createIndicatorDot()
                        .also {
                            it.setBackgroundResource(R.drawable.shape_banner_point)
                            val drawable = it.background as GradientDrawable
                            if (i == itemView.item_banner_pager.currentItem) {
                                drawable.setColor(selectedColor)
                                it.alpha = 1F
                            } else {
                                drawable.setColor(unselectedColor)
                                it.alpha = 0.7F
                            }
                            itemView.item_ly_indicator.addView(it)
                        }
            }
        }
    }

    private fun selectIndicator(selected: Int) {
        // Assumes every child was built by updateIndicators, as an ImageView with a gradient-shape
        // background; any other child would fail the casts.
        for (i in 0 until itemView.item_ly_indicator.childCount) {
            itemView.item_ly_indicator.getChildAt(i)
                    .let {
                        it as ImageView
                        val drawable = it.background as GradientDrawable
                        if (selected == i) {
                            drawable.setColor(selectedColor)
                            it.alpha = 1F
                        } else {
                            drawable.setColor(unselectedColor)
                            it.alpha = 0.7F
                        }
                    }
        }
    }

    override fun onLoad() {
    }

    // Auto scrolling pauses while the user drags the pager
    fun scrollToNext() {
        if (!dragging) {
            // Wraps to the first page after the last: with 3 pages and current item 2, (2 + 1) % 3
            // gives 0.
            itemView.item_banner_pager.currentItem = (itemView.item_banner_pager.currentItem + 1) % (adapter.count)
        }
    }

    fun setChangeListener(changeListener: BinaryFunction<in BannerInfo?, in BannerInfo?, Unit>?) {
        this.changeListener = changeListener
    }

    fun setBanners(banners: List<BannerInfo>?) {
        adapter.setBanners(banners)
        pageCount = banners?.size ?: 0
        // Dots are rebuilt before showBanner. An empty or null list passes null, which leaves the
        // colours and currentBanner unchanged.
        updateIndicators(pageCount)
        showBanner(banners?.getOrNull(0))
    }

    private fun showBanner(bannerInfo: BannerInfo?) {
        if (isLoaded()) {
            // The exposure event is sent only once isLoaded() reports true and only for a non-null
            // banner, with fixed labels plus the banner's image and link.
            bannerInfo?.let {
                SensorsTracker.trackEvent("operationExposure",
                        SensorsTracker.buildOperationJson("首页", "轮播图区", "", "", it.img, it.url))
            }
        }
        // Only mode 0 leaves the background colours alone
        if (mode == 0) {
            return
        }
        bannerInfo?.let {
            animateBannerColor(itemView.item_iv_bg, currentBanner, it)
            // The listener runs before currentBanner is reassigned, so it receives the previous
            // banner and the new one.
            changeListener?.invoke(currentBanner, bannerInfo)
            animateBannerColor(itemView.item_iv_bg_bottom, currentBanner, it, true)
            currentBanner = it
        }
    }

    private inner class BannerPageListener(private val pageView: View)
        : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            // State 1 is ViewPager.SCROLL_STATE_DRAGGING, so dragging is true only while a finger
            // moves the pager and turns false once it settles or goes idle.
            this@BannerHolder.dragging = state == 1
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            this@BannerHolder.selectIndicator(position)
            this@BannerHolder.showBanner(adapter.getBanner(pageView.item_banner_pager.currentItem))
        }
    }

}
