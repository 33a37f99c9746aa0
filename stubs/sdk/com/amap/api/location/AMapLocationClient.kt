// Stand-in for the AMap location SDK's AMapLocationClient: it stands in for the device's location service and hands
// on to what the host serves. Each start answers the listener on the main thread, then again every two seconds until
// it is stopped: with the last known location of Android's LocationManager (GPS, else network) and the province,
// city and district that Android's Geocoder gives for it; with an error code when there is no location or the app
// holds no location permission.
package com.amap.api.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.Process
import java.io.IOException
import java.util.Locale

class AMapLocationClient(context: Context) {
    private val context = context.applicationContext ?: context
    private val handler = Handler(Looper.getMainLooper())
    private var listener: AMapLocationListener? = null
    private var started = false

    private val report = object : Runnable {
        override fun run() {
            if (!started) return
            listener?.onLocationChanged(locate())
            if (started) handler.postDelayed(this, 2000L)
        }
    }

    private fun locate(): AMapLocation {
        val permitted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkPermission(it, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val fix = if (!permitted) null else listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { it in manager.allProviders }.firstNotNullOfOrNull { manager.getLastKnownLocation(it) }
        if (fix == null) {
            return AMapLocation("lbs").apply {
                errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION
                errorInfo = if (permitted) "location failed: no GPS, Wi-Fi or cell information"
                    else "location failed: no location permission"
            }
        }
        return AMapLocation(fix.provider).apply {
            set(fix)
            try {
                @Suppress("DEPRECATION")
                Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, 1)?.firstOrNull()?.let {
                    province = it.adminArea ?: ""
                    city = it.locality ?: province
                    district = it.subLocality ?: ""
                }
            } catch (e: IOException) {
                // No geocoding service: the fix keeps its coordinates without place names.
            }
        }
    }

    fun setLocationListener(listener: AMapLocationListener?) {
        this.listener = listener
    }

    fun startLocation() {
        stopLocation()
        started = true
        handler.post(report)
    }

    fun stopLocation() {
        started = false
        handler.removeCallbacks(report)
    }
}
