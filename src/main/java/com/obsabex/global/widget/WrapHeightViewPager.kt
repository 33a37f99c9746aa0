/*
 * Sizes a ViewPager to its tallest page so that wrap_content height works. Each attached page is
 * measured with the pager's width and no height limit. The largest result is then passed to
 * ViewPager as an exact height.
 */
package com.obsabex.global.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * 解决了ViewPager wrap_content问题
 */
class WrapHeightViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        var maxHeight = 0
        val childCount: Int = this.childCount
        for (index in 0 until childCount) {
            //1.获取到Ith Page
            val child: View = getChildAt(index)
            //2.测试page
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            //3.持续追踪到page最高的高度
            val measuredHeight: Int = child.measuredHeight
            if (measuredHeight > maxHeight) {
                maxHeight = measuredHeight
            }
        }

        // For example, pages of 200 and 350 px give an exact 350 px; with no pages attached the
        // height is 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY))
    }

}
