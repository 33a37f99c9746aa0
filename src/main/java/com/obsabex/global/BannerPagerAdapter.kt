/*
 * Supplies ViewPager pages that each show one splash image, cropped to fill the pager. Each page's
 * view is its own key object. The splash sits in the view's start_pager tag. One shared click
 * listener is attached to every page, and it is read when the page is created.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.obsabex.common.glide.loadPic
import com.obsabex.global.http.entity.bean.ConfigInfo
import com.obsabex.global.util.ImageUrls

/**
 * 展示轮播图
 */
class BannerPagerAdapter : PagerAdapter() {

    private var splashes = listOf<ConfigInfo.Splash>()
    private var clickListener: View.OnClickListener? = null

    fun setClickListener(l: View.OnClickListener?) {
        clickListener = l
    }

    /**
     * A null list is ignored and the current pages stay as they are.
     */
    fun setSplashes(list: List<ConfigInfo.Splash>?) {
        list?.let {
            splashes = it
            notifyDataSetChanged()
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount(): Int = splashes.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        //加载网络图片
        imageView.loadPic(container.context,
            ImageUrls.appendSuffixIfImage(splashes[position].picUrl, ImageUrls.hosts)
        )
        // The splash is stored under the start_pager key so the shared click listener can tell which banner
        // was tapped.
        imageView.setTag(R.id.start_pager, splashes[position])
        imageView.setOnClickListener(clickListener)
        container.addView(imageView)
        return imageView

    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    /**
     * POSITION_NONE makes ViewPager drop and recreate every page after notifyDataSetChanged, so
     * new splashes and a later click listener reach pages already shown.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
