/*
 * Pages ShopMode banners in a ViewPager. Each page is an inflated view that loads styleUrl with
 * the banner size suffix. setBanners swaps the list and notifies, and because getItemPosition
 * returns POSITION_NONE, every existing page is destroyed and rebuilt on each notification.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.obsabex.common.glide.loadPic
import com.obsabex.global.http.entity.bean.ShopMode
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate2

class ShopBannerPagerAdapter : PagerAdapter() {

    private var banners: List<ShopMode>? = null

    fun setBanners(banners: List<ShopMode>?) {
        this.banners = banners
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * A null list counts as zero pages.
     */
    override fun getCount() = banners?.run { size } ?: 0

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = container.inflate2(R.layout.item_banner_page)
        container.addView(view)
        banners?.run {
            view.findViewById<ImageView>(R.id.item_iv_banner).loadPic(container.context, ImageUrls.appendSuffixIfImage(this[position].styleUrl, ImageUrls.getBannerSuffix()))
        }
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == obj
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        // Runs again when a page becomes current, so the shown page's image is requested a second
        // time, this time passing bg_banner_loading as well.
        if (obj is View) {
            banners?.run {
                obj.findViewById<ImageView>(R.id.item_iv_banner).loadPic(container.context, ImageUrls.appendSuffixIfImage(this[position].styleUrl, ImageUrls.getBannerSuffix()),
                        R.mipmap.bg_banner_loading)
            }
        }
    }

    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
