/*
 * Backs a ViewPager with pinch-zoomable images built from a list of URL strings. instantiateItem
 * only adds an empty PinchImageView. The picture is loaded in setPrimaryItem, once a page becomes
 * current, and that page also gets its URL tag and the long-click listener. Because
 * getItemPosition always returns POSITION_NONE, calling setImages makes the pager rebuild every
 * page.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.obsabex.common.glide.loadPic
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.widget.PinchImageView

class ImagePagerAdapter : PagerAdapter() {

    private var images: List<String> = emptyList()
    private var longClickListener: View.OnLongClickListener? = null

    fun setLongClickListener(longClickListener: View.OnLongClickListener?) {
        this.longClickListener = longClickListener
    }

    /**
     * A null list keeps the current images and sends no notification. An empty list clears the
     * pager to zero pages.
     */
    fun setImages(images: List<String>?) {
        images?.let {
            this.images = it
            notifyDataSetChanged()
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int = images.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pinchImage = PinchImageView(container.context)
        pinchImage.scaleType = ImageView.ScaleType.CENTER_CROP
        pinchImage.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        container.addView(pinchImage)
        return pinchImage
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * Each call repeats the tag, listener and load work, so the current page is reloaded with the
     * styled URL.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        if (`object` is ImageView) {
            // The tag holds the raw URL without the style suffix, so the long-click listener can
            // read it with getTag(R.id.image_pager).
            `object`.setTag(R.id.image_pager, images[position])
            `object`.setOnLongClickListener(longClickListener)

            val context = container.context
            `object`.loadPic(
                context,
                ImageUrls.appendSuffixIfImage(
                    images[position],
                    ImageUrls.defaultStyle()
                ),
                dontAnimate = true
            )
        }
    }


    /**
     * POSITION_NONE makes the pager treat every page as stale after notifyDataSetChanged, so old
     * URLs never stay on screen.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

}
