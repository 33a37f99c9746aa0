// Stand-in for ExoPlayer 2's TextOutput.
package com.google.android.exoplayer2.text

interface TextOutput {
    fun onCues(cues: List<Cue>)
}
