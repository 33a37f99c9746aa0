// Stand-in for the AMap location SDK's AMapLocation: a location fix, or an error code and text when there
// is none.
package com.amap.api.location

import android.location.Location

class AMapLocation(provider: String?) : Location(provider) {
    /** 0 for a fix; anything else means there is none (see errorInfo). */
    var errorCode = 0
    var errorInfo = ""
    var province = ""
    var city = ""
    var district = ""

    fun toStr(): String =
        "errorCode=$errorCode#errorInfo=$errorInfo#latitude=$latitude#longitude=$longitude#" +
            "province=$province#city=$city#district=$district"

    companion object {
        /** The device could not get a fix: no GPS, Wi-Fi or cell data. */
        const val ERROR_CODE_FAILURE_LOCATION = 13
    }
}
