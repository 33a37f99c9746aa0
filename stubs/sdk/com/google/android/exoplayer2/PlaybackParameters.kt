// Stand-in for ExoPlayer 2's PlaybackParameters.
package com.google.android.exoplayer2

class PlaybackParameters(@JvmField val speed: Float, @JvmField val pitch: Float)
