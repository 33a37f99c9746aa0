// Stand-in for ExoPlayer 2's ColorParser, of which the app uses parseCssColor.
package com.google.android.exoplayer2.util

import android.graphics.Color

object ColorParser {
    /** Parses a colour such as "#E3E3E3" into an ARGB int. */
    @JvmStatic
    fun parseCssColor(colorExpression: String): Int = Color.parseColor(colorExpression.trim())
}
