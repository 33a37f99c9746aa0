// Stand-in for ExoPlayer 2's AdaptiveTrackSelection.
package com.google.android.exoplayer2.trackselection

import com.google.android.exoplayer2.upstream.BandwidthMeter

class AdaptiveTrackSelection private constructor() : TrackSelection {
    /**
     * Ignores the bandwidth meter, which ExoPlayer's factory uses to choose bitrates.
     */
    class Factory(bandwidthMeter: BandwidthMeter?) : TrackSelection.Factory
}
