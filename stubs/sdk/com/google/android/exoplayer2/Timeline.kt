// Stand-in for ExoPlayer 2's Timeline (the structure of the media being played).
package com.google.android.exoplayer2

abstract class Timeline
