// Stand-in for ExoPlayer 2's ExoPlaybackException: why a source could not be played.
package com.google.android.exoplayer2

class ExoPlaybackException(cause: Throwable) : Exception(cause)
