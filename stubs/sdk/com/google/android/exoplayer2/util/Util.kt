// Stand-in for ExoPlayer 2's Util, of which the app uses getUserAgent.
package com.google.android.exoplayer2.util

import android.content.Context
import android.os.Build

object Util {
    @JvmStatic
    fun getUserAgent(context: Context, applicationName: String): String {
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            "?"
        }
        return "$applicationName/$version (Linux;Android ${Build.VERSION.RELEASE}) ExoPlayerLib/2.9.6"
    }
}
