/*
 * Adds an ImageView extension that forwards to GlideLoader.loadImageWithCrossFade, but with
 * cross-fade off by default.
 */
package com.obsabex.common.glide

import android.content.Context
import android.widget.ImageView

fun ImageView.loadPic(context: Context, url: String?, placeholderRes: Int = 0, errorResId: Int = 0, crossFade: Boolean = false, dontAnimate: Boolean = false) {
    GlideLoader.loadImageWithCrossFade(context, url, this, placeholderRes, errorResId, crossFade, dontAnimate)
}
