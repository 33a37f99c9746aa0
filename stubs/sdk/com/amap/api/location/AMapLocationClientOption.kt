// Stand-in for the AMap location SDK's AMapLocationClientOption: the request settings the client keeps.
package com.amap.api.location

class AMapLocationClientOption {
    /** Stop after the first answer. */
    var isOnceLocation = false
    var interval = 2000L
}
