// Stand-in for ExoPlayer 2's ExtractorMediaSource (a media file at a URI) under the short names the app's
// code calls it by: g = the source, g.b = its factory, b.a(uri) = createMediaSource(uri).
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource

class g internal constructor(val uri: Uri, val dataSourceFactory: DataSource.Factory) : MediaSource {
    class b(private val dataSourceFactory: DataSource.Factory) {
        fun a(uri: Uri) = g(uri, dataSourceFactory)
    }
}
