// Stand-in for the Sensors Analytics SDK's SensorsDataAPI (served by no registry in the API the app calls
// through a build-time plugin): it sends nothing.
package com.sensorsdata.analytics.android.sdk

import org.json.JSONObject

class SensorsDataAPI private constructor() {

    fun login(loginId: String) {
    }

    fun logout() {
    }

    fun track(eventName: String, properties: JSONObject?) {
    }

    companion object {
        private val instance = SensorsDataAPI()

        @JvmStatic
        fun sharedInstance(): SensorsDataAPI = instance
    }
}
