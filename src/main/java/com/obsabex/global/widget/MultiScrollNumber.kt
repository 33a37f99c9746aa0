package com.obsabex.global.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.obsabex.global.getColorCompat

/**
 * Stands in for the scrolling-number widget of the product page's sale count: it shows the number
 * without the scroll animation, digit i drawn in colour i (the last colour repeats).
 */
class MultiScrollNumber(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var colorIds = IntArray(0)
    private var number = 0

    /** Colour resource ids, one per digit from the left. */
    fun setTextColors(colors: IntArray) {
        colorIds = colors
        setNumber(number)
    }

    fun setNumber(value: Int) {
        number = value
        val digits = SpannableString(value.toString())
        if (colorIds.isNotEmpty()) {
            for (i in digits.indices) {
                val color = context.getColorCompat(colorIds[minOf(i, colorIds.size - 1)])
                digits.setSpan(ForegroundColorSpan(color), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        text = digits
    }
}
