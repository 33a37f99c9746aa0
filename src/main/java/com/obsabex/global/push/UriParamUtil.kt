/*
 * Reads Uri query parameters without throwing, returning 0, 0L or an empty string when a key is
 * absent or its value does not parse.
 */
package com.obsabex.global.push

import android.net.Uri

fun Uri.getIntSafely(key: String): Int {
    return try {
        // For example "?n=12" gives 12, while "?n=x" or no "n" at all gives 0.
        getQueryParameter(key)!!.toInt()
    } catch (e: Exception) {
        0
    }
}

fun Uri.getLongSafely(key: String): Long {
    return try {
        getQueryParameter(key)!!.toLong()
    } catch (e: Exception) {
        0L
    }
}

fun Uri.getStringSafely(key: String): String {
    return try {
        getQueryParameter(key)!!
    } catch (e: Exception) {
        ""
    }
}
