// Stand-in for the Sensors Analytics SDK's SensorsDataAutoTrackHelper: it takes the clicks it is told
// about and sends nothing.
package com.sensorsdata.analytics.android.sdk

import android.view.View

object SensorsDataAutoTrackHelper {

    @JvmStatic
    fun trackViewOnClick(view: View?) {
    }
}
