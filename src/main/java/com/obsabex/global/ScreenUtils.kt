package com.obsabex.global

import android.content.Context

/** Screen width in pixels for the current orientation, as ScreenUtil gives it. */
object ScreenUtils {
    fun getScreenWidth(context: Context): Int = ScreenUtil.getScreenWidth(context)
}
