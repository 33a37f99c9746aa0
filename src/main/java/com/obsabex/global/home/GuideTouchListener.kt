/*
 * Passes each touch to the given GestureDetector and returns whether the detector handled it.
 */
package com.obsabex.global.home

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class GuideTouchListener(private val detector: GestureDetector) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return detector.onTouchEvent(event)
    }
}
