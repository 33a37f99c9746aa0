// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: reads file, content and http(s) URIs, sending the
// given user agent over http.
package com.google.android.exoplayer2.upstream

import android.content.Context

class DefaultDataSourceFactory(context: Context, val userAgent: String?, listener: BandwidthMeter?) : DataSource.Factory {
    val context: Context = context.applicationContext ?: context
}
