package com.obsabex.global.app

import android.annotation.SuppressLint
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.obsabex.global.LogUtil

/**
 * Singleton helper for the Amap (Gaode) location SDK.
 * Stores the last successful location fix in [lastLocation] and stops the client after one fix.
 */
object LocationHelper {

    /** The most recent successful location fix. */
    var lastLocation: AMapLocation? = null
        private set

    @SuppressLint("StaticFieldLeak")
    private var locationClient: AMapLocationClient? = null

    init {
        initialize()
    }

    private fun initialize() {
        locationClient = AMapLocationClient(AppGlobals.appContext)
        locationClient?.setLocationListener(LocationListener)
        locationClient?.startLocation()
    }

    /** Stop the location client. */
    fun stopLocating() {
        locationClient?.stopLocation()
    }

    private object LocationListener : AMapLocationListener {
        override fun onLocationChanged(aMapLocation: AMapLocation?) {
            // Callbacks that are null or carry a non-zero errorCode leave lastLocation unchanged
            // and the client running.
            if (aMapLocation != null && aMapLocation.errorCode == 0) {
                lastLocation = aMapLocation

                LogUtil.logInfo(LocationHelper.javaClass.simpleName, "getlocation: ${aMapLocation.toStr()}")
                // After the first accepted fix the client stops, so lastLocation is not refreshed
                // until the client is started again.
                stopLocating()
            }
        }
    }
}
