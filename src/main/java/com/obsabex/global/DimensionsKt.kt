package com.obsabex.global

import android.content.res.Resources

val Number.dp: Int
    get() = (toFloat() * Resources.getSystem().displayMetrics.density).toInt()

val Number.sp: Float
    get() = (toFloat() * Resources.getSystem().displayMetrics.scaledDensity + 0.5f)

/** dp to px in the three forms callers use: dpToPx(12), 12.dpToPx() and 12.dpToPx. */
@JvmName("dpToPxOf")
fun dpToPx(dp: Number): Int = dp.dp

fun Number.dpToPx(): Int = dp

val Number.dpToPx: Int
    get() = dp
