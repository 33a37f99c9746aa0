// A TypefaceSpan that draws its text in the given typeface and colour (used by SpannableUtil).
package com.obsabex.global.util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class WGTypefaceSpan(family: String, private val typeface: Typeface, private val color: Int) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        apply(ds)
        ds.color = color
    }

    override fun updateMeasureState(paint: TextPaint) {
        apply(paint)
    }

    private fun apply(paint: Paint) {
        paint.typeface = typeface
    }
}
