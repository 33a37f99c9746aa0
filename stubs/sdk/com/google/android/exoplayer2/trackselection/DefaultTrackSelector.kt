// Stand-in for ExoPlayer 2's DefaultTrackSelector.
package com.google.android.exoplayer2.trackselection

class DefaultTrackSelector(trackSelectionFactory: TrackSelection.Factory?) : TrackSelector()
