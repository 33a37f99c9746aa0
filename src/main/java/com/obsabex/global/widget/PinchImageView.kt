package com.obsabex.global.widget

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Stands in for the pinch-zoom image view of the image pager: an ImageView that two fingers scale
 * between 1x and 4x. Other touches, such as a long click, reach the ImageView as usual.
 */
class PinchImageView(context: Context) : AppCompatImageView(context) {

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            val scale = (scaleX * d.scaleFactor).coerceIn(1f, 4f)
            scaleX = scale
            scaleY = scale
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        return detector.isInProgress || super.onTouchEvent(event)
    }
}
