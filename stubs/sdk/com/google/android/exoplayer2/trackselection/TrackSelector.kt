// Stand-in for ExoPlayer 2's TrackSelector; the stand-in player plays the one track it has.
package com.google.android.exoplayer2.trackselection

abstract class TrackSelector
