// Stand-in for ExoPlayer 2's DataSource: how a media source is read.
package com.google.android.exoplayer2.upstream

interface DataSource {
    interface Factory
}
