// Stand-in for ExoPlayer 2's DefaultRenderersFactory.
package com.google.android.exoplayer2

import android.content.Context

class DefaultRenderersFactory(context: Context) : RenderersFactory
