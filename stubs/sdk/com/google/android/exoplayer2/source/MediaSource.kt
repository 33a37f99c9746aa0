// Stand-in for ExoPlayer 2's MediaSource.
package com.google.android.exoplayer2.source

interface MediaSource
