// Stand-in for ExoPlayer 2's AspectRatioFrameLayout: a FrameLayout that, in RESIZE_MODE_FIT, shrinks one
// side so that it takes the video's aspect ratio within the space it is given.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AspectRatioFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var aspectRatio = 0f

    var resizeMode = RESIZE_MODE_FIT
        set(value) {
            field = value
            requestLayout()
        }

    /** Width divided by height; 0 or less for none. */
    fun setAspectRatio(widthHeightRatio: Float) {
        if (aspectRatio != widthHeightRatio) {
            aspectRatio = widthHeightRatio
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (resizeMode != RESIZE_MODE_FIT || aspectRatio <= 0 || measuredWidth == 0 || measuredHeight == 0) return
        var width = measuredWidth
        var height = measuredHeight
        val difference = aspectRatio / (width.toFloat() / height) - 1
        if (Math.abs(difference) <= 0.01f) return
        if (difference > 0) height = (width / aspectRatio).toInt() else width = (height * aspectRatio).toInt()
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    companion object {
        const val RESIZE_MODE_FIT = 0
    }
}
