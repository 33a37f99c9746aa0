package com.obsabex.global

import android.content.res.Resources

val Number.dp: Int
    get() = (toInt() * Resources.getSystem().displayMetrics.density).toInt()

val Number.sp: Float
    get() = (toFloat() * Resources.getSystem().displayMetrics.scaledDensity + 0.5f)
