/*
 * Reads the device's active network from the connectivity service; isNetworkConnected is true only
 * when a network is active and reports itself connected, and false when there is none.
 */
package com.obsabex.global

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

/**
 * 网络状态工具
 */
class NetworkUtils {

    companion object {

        fun getActiveNetworkInfo(context: Context): NetworkInfo? {
            val manager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return manager?.activeNetworkInfo
        }

        fun isNetworkConnected(context: Context) = getActiveNetworkInfo(context)?.isConnected == true

    }
}
