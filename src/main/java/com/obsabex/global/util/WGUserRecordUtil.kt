package com.obsabex.global.util

import android.content.Context
import android.os.SystemClock
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * The user-behaviour recorder: page views, time on page and button
 * clicks go to Sensors Analytics as events named by the caller's key, with an "action" property.
 */
object WGUserRecordUtil {
    private val viewStarts = HashMap<String, Long>()

    fun recordView(context: Context, page: String) {
        viewStarts[page] = SystemClock.elapsedRealtime()
        track(page, mapOf("action" to "view"))
    }

    /** Sends the milliseconds since this page's last [recordView]; nothing if there was none. */
    fun recordPageStay(context: Context, page: String) {
        val start = viewStarts.remove(page) ?: return
        track(page, mapOf("action" to "stay", "duration" to (SystemClock.elapsedRealtime() - start).toString()))
    }

    fun recordClick(context: Context, name: String, params: Map<String, String> = emptyMap()) {
        track(name, params + ("action" to "click"))
    }

    private fun track(name: String, props: Map<String, String>) =
        SensorsDataAPI.sharedInstance().track(name, JSONObject(props))
}
