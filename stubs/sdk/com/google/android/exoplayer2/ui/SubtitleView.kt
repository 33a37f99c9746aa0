// Stand-in for ExoPlayer 2's SubtitleView: shows the current cues' text, one cue a line.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.TextOutput

class SubtitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs), TextOutput {
    init {
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
    }

    override fun onCues(cues: List<Cue>) {
        text = cues.mapNotNull { it.text }.joinToString("\n")
    }
}
