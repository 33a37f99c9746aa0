// Stand-in for ExoPlayer 2's DefaultBandwidthMeter.
package com.google.android.exoplayer2.upstream

class DefaultBandwidthMeter : BandwidthMeter
