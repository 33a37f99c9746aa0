// Stand-in for the AMap location SDK's AMapLocationClient on a device that gets no fix: each start
// answers the listener, on the main thread, with an AMapLocation that carries an error code and text.
package com.amap.api.location

import android.content.Context
import android.os.Handler
import android.os.Looper

class AMapLocationClient(context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: AMapLocationListener? = null
    private var option = AMapLocationClientOption()

    var isStarted = false
        private set

    private val report = object : Runnable {
        override fun run() {
            if (!isStarted) return
            listener?.onLocationChanged(AMapLocation("lbs").apply {
                errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION
                errorInfo = "location failed: no GPS, Wi-Fi or cell information"
            })
            if (option.isOnceLocation) isStarted = false else handler.postDelayed(this, option.interval)
        }
    }

    fun setLocationListener(listener: AMapLocationListener?) {
        this.listener = listener
    }

    fun setLocationOption(option: AMapLocationClientOption) {
        this.option = option
    }

    fun startLocation() {
        stopLocation()
        isStarted = true
        handler.post(report)
    }

    fun stopLocation() {
        isStarted = false
        handler.removeCallbacks(report)
    }

    fun onDestroy() {
        stopLocation()
        listener = null
    }
}
