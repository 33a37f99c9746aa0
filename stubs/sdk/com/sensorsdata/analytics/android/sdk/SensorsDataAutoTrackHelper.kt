// Stand-in for the Sensors Analytics SDK's SensorsDataAutoTrackHelper: it counts the clicks it is told
// about, by view id, in memory and sends nothing.
package com.sensorsdata.analytics.android.sdk

import android.view.View

object SensorsDataAutoTrackHelper {

    /** Clicks per view id (View.NO_ID for views without one, and for a null view). */
    val clicks: MutableMap<Int, Int> = java.util.Collections.synchronizedMap(mutableMapOf())

    @JvmStatic
    fun trackViewOnClick(view: View?) {
        val id = view?.id ?: View.NO_ID
        clicks[id] = (clicks[id] ?: 0) + 1
    }
}
