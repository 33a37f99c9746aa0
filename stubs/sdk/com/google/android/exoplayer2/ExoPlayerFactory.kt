// Stand-in for ExoPlayer 2's ExoPlayerFactory.
package com.google.android.exoplayer2

import com.google.android.exoplayer2.trackselection.TrackSelector

object ExoPlayerFactory {
    /**
     * Ignores all three arguments, unlike ExoPlayer, which builds with them.
     */
    @JvmStatic
    fun newSimpleInstance(renderersFactory: RenderersFactory, trackSelector: TrackSelector, loadControl: LoadControl) = SimpleExoPlayer()
}
