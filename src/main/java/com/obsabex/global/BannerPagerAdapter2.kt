/*
 * Supplies banner pages to a ViewPager, inflating each page from item_banner and loading its image
 * at the large suffix. Click handling is attached in setPrimaryItem rather than instantiateItem,
 * so a page gets its listener only once it becomes the current page. setBanners replaces the list
 * and notifies. Because getItemPosition returns POSITION_NONE, the pager then rebuilds every page.
 * viewType 0 flattens the card corners and is the only mode that sends tracking events before
 * opening the banner URL.
 */
package com.obsabex.global

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.PagerAdapter
import com.obsabex.common.glide.loadPic
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.app.StatsTracker
import com.obsabex.global.http.entity.bean.BannerInfo
import com.obsabex.global.push.UriRouter
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate

class BannerPagerAdapter2(private val viewType: Int): PagerAdapter() {
    /**
     * Starts empty so getCount is 0 until setBanners supplies a list.
     */
    private var banners: List<BannerInfo> = ArrayList()

    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    override fun getCount() = banners.size

    /**
     * POSITION_NONE makes every existing page count as gone after notifyDataSetChanged, so pages
     * are recreated and rebound instead of showing stale banners.
     */
    override fun getItemPosition(`object`: Any) = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val itemView = container.inflate(R.layout.item_banner)
        // In mode 0 the corner radius is removed, but only when the inflated root is a CardView.
        if(viewType == 0 && itemView is CardView){
            itemView.radius = 0F
        }
        // The returned view doubles as the page key, which isViewFromObject matches by equality
        // and destroyItem removes.
        container.addView(itemView)
        val bannerInfo = banners[position]
        val icon = itemView.findViewById<View>(R.id.item_iv_banner) as ImageView
        val url = ImageUrls.appendSuffixIfImage(bannerInfo.img, ImageUrls.largeSuffix())
        icon.loadPic(context,url)
        return itemView
    }

    /**
     * ViewPager can call this repeatedly for the current page; each call replaces the page's click
     * listener with a fresh one.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        if (`object` is View) {
            val bannerInfo = banners[position]
            // The later cast to Activity relies on this check; other contexts get no click
            // handling.
            if(container.getContext() is BaseActivity){
                `object`.setOnClickListener{
                    if(viewType == 0){
                        StatsTracker.getInstance().source = "banner"
                        StatsTracker.getInstance().trackBanner(0, bannerInfo.url)

                        //神策统计
                        SensorsTracker.onPageEnter("首页", "轮播区");
                        SensorsTracker.trackEvent("operationClick", SensorsTracker.buildOperationJson(
                            "首页", "轮播图区", "", "", bannerInfo.img, bannerInfo.url
                        ))
                    }
                    // A null URL falls back to an empty string.
                    UriRouter.openUrl(container.getContext() as Activity, banners[position]?.url ?: "")

                }
            }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View?)
    }

    /**
     * Null is ignored: the current list stays and no change is notified.
     */
    fun setBanners(banners: List<BannerInfo>?) {
        if (banners != null) {
            this.banners = banners
            notifyDataSetChanged()
        }
    }

    /**
     * Bounds-checked lookup, for example with 3 banners position 3 or -1 gives null and position 2
     * gives the last one.
     */
    fun getBanner(postion: Int): BannerInfo? {
        val size = banners.size
        return if (postion < 0 || size <= postion) null else banners[postion]
    }
}
