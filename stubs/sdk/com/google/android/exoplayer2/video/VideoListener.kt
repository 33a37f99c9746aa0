// Stand-in for ExoPlayer 2's VideoListener.
package com.google.android.exoplayer2.video

interface VideoListener {
    fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {}

    fun onRenderedFirstFrame() {}
}
