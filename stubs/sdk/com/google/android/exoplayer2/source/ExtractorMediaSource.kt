// Stand-in for ExoPlayer 2's ExtractorMediaSource (a media file at a URI), made by its Factory's
// createMediaSource(uri).
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource

class ExtractorMediaSource internal constructor(val uri: Uri, val dataSourceFactory: DataSource.Factory) : MediaSource {
    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun createMediaSource(uri: Uri) = ExtractorMediaSource(uri, dataSourceFactory)
    }
}
