// Stand-in for the Sensors Analytics SDK's SensorsDataAPI (served by no registry in the API the app calls
// through a build-time plugin): it keeps the login id and the tracked events in memory and sends nothing.
package com.sensorsdata.analytics.android.sdk

import org.json.JSONObject

class SensorsDataAPI private constructor() {

    /** An event as it was tracked. */
    class Event(val name: String, val properties: JSONObject?)

    /** The id given to [login]; null after [logout]. */
    @Volatile
    var loginId: String? = null
        private set

    /** Every tracked event, oldest first. */
    val events: MutableList<Event> = java.util.Collections.synchronizedList(mutableListOf())

    fun login(loginId: String) {
        this.loginId = loginId
    }

    fun logout() {
        loginId = null
    }

    fun track(eventName: String, properties: JSONObject?) {
        events.add(Event(eventName, properties))
    }

    companion object {
        private val instance = SensorsDataAPI()

        @JvmStatic
        fun sharedInstance(): SensorsDataAPI = instance
    }
}
