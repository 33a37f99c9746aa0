// Stand-in for ExoPlayer 2's TrackSelection.
package com.google.android.exoplayer2.trackselection

interface TrackSelection {
    interface Factory
}
