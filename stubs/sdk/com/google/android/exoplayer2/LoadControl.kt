// Stand-in for ExoPlayer 2's LoadControl (buffering policy); the stand-in player does no buffering of its own.
package com.google.android.exoplayer2

interface LoadControl
