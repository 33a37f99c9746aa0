// Stand-in for the AMap location SDK's AMapLocationListener.
package com.amap.api.location

interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation?)
}
