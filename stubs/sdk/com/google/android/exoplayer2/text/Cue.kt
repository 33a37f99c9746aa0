// Stand-in for ExoPlayer 2's Cue: one subtitle text.
package com.google.android.exoplayer2.text

class Cue(@JvmField val text: CharSequence?)
