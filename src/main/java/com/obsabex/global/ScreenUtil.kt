package com.obsabex.global

import android.content.Context

/**
 * Stands in for the app's missing screen-size helper (callers also named it DisplayUtil and
 * ScreenUtils). Sizes are in pixels for the current orientation.
 */
object ScreenUtil {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** 2 for tall screens (long side at least twice the short side, e.g. 18:9), otherwise 1. */
    fun getPhoneType(context: Context): Int {
        val w = getScreenWidth(context).toFloat()
        val h = getScreenHeight(context).toFloat()
        return if (maxOf(w, h) >= 2 * minOf(w, h)) 2 else 1
    }
}
