// Stand-in for ExoPlayer 2's ColorParser under the short names the app's code calls it by (d.a = parseCssColor).
package com.google.android.exoplayer2.util

import android.graphics.Color

object d {
    /** Parses a colour such as "#E3E3E3" into an ARGB int. */
    @JvmStatic
    fun a(colorExpression: String): Int = Color.parseColor(colorExpression.trim())
}
