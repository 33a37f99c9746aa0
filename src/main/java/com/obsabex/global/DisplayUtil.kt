package com.obsabex.global

import android.content.Context

/**
 * Screen and player sizes in pixels for the current orientation. The screen sizes are those of
 * ScreenUtil.
 */
object DisplayUtil {
    fun getScreenWidth(context: Context): Int = ScreenUtil.getScreenWidth(context)

    fun screenWidth(context: Context): Int = ScreenUtil.getScreenWidth(context)

    fun getScreenHeight(context: Context): Int = ScreenUtil.getScreenHeight(context)

    fun screenHeight(context: Context): Int = ScreenUtil.getScreenHeight(context)

    /** The longer side of the screen, so one value bounds an image that fits either way up. */
    fun screenSize(context: Context): Int = ScreenUtil.getMaxSize(context)

    /** Height of a 16:9 video (the player's 1.78 ratio) at the full screen width, at most the screen height. */
    fun getVideoHeight(context: Context): Int =
        minOf(getScreenWidth(context) * 9 / 16, getScreenHeight(context))
}
