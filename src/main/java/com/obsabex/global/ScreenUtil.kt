package com.obsabex.global

import android.content.Context

/**
 * Screen sizes in pixels for the current orientation.
 */
object ScreenUtil {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** The longer side of the screen; as both crop limits it bounds the result by a square. */
    fun getMaxSize(context: Context): Int = maxOf(getScreenWidth(context), getScreenHeight(context))

    /** 2 for tall screens (long side at least twice the short side, e.g. 18:9), otherwise 1. */
    fun getPhoneType(context: Context): Int {
        val w = getScreenWidth(context).toFloat()
        val h = getScreenHeight(context).toFloat()
        return if (maxOf(w, h) >= 2 * minOf(w, h)) 2 else 1
    }

    fun screenWidth(context: Context): Int = getScreenWidth(context)

    val displayHelper get() = DisplayHelper

    /** The same screen figures, for the callers that reach them through a display helper. */
    object DisplayHelper {
        fun getScreenWidth(context: Context): Int = ScreenUtil.getScreenWidth(context)

        fun screenWidth(context: Context): Int = ScreenUtil.getScreenWidth(context)

        fun getPhoneType(context: Context): Int = ScreenUtil.getPhoneType(context)
    }
}

typealias DisplayHelper = ScreenUtil.DisplayHelper
