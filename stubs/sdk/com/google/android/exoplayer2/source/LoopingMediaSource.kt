// Stand-in for ExoPlayer 2's LoopingMediaSource: plays the wrapped source over and over.
package com.google.android.exoplayer2.source

class LoopingMediaSource(val childSource: MediaSource?) : MediaSource
