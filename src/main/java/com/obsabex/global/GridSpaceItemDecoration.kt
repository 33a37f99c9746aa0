/*
 * Adds gaps around items in a GridLayoutManager list based on each item's column, and adds no
 * offsets under any other layout manager.
 */
package com.obsabex.global

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager is GridLayoutManager) {
            val numSpans = (parent.layoutManager as GridLayoutManager).spanCount
            val position = parent.getChildAdapterPosition(view)
            // Column is the adapter position modulo the span count. For example, with spacing 20
            // and three spans, position 4 is column 1 and gets 10 on each side, so two neighbours
            // sum to 20 between them. A position of -1 falls into the middle branch.
            val column = position % numSpans
            // Outer columns get the full spacing on their outer edge, inner edges share half each
            if (column == 0) {
                outRect.left = spacing
                outRect.right = spacing / 2
            } else if (column == numSpans - 1) {
                outRect.left = spacing / 2
                outRect.right = spacing
            } else {
                outRect.left = spacing / 2
                outRect.right = spacing / 2
            }
            // Every item gets the full spacing below it, including those in the last row.
            outRect.bottom = spacing
        }
    }
}
