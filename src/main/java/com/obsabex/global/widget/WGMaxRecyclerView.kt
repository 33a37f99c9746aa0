/*
 * Caps a RecyclerView's height at maxHeight by replacing the parent's height constraint before
 * measuring.
 */
package com.obsabex.global.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class WGMaxRecyclerView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet
) : RecyclerView(context, attrs) {
    // Defaults to 0, which makes the list zero tall until a positive value is set; a new value is
    // used at the next measure pass.
    var maxHeight = 0

    // The incoming heightSpec is discarded, even an exact one, so the height follows the content
    // up to maxHeight.
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // 高度最多为 maxHeight
        val heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, heightSpec)
    }
}
