/*
 * Lets a RecyclerView's items be dragged after a long press, in all four directions, with swiping
 * turned off. ItemTouchHelper calls onMove during a drag, and onMove passes the source and target
 * adapter positions to ProductionAdapter.moveItem. When a Vibrator is given, each call to
 * isLongPressDragEnabled also vibrates for 80 ms.
 */
package com.obsabex.global

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class DragVibrateCallback(
    private val moveListener: ProductionAdapter?,
    private val vibrator: Vibrator?
) : ItemTouchHelper.Callback() {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {

        // Returning true tells ItemTouchHelper the move was accepted, so the drag carries on from
        // the target slot.
        moveListener?.moveItem(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun isLongPressDragEnabled(): Boolean {
        //自定义震动效果
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This is an 80 ms one-shot at amplitude 80, on the platform's 1–255 scale.
                vibrator.vibrate(VibrationEffect.createOneShot(80, 80))
            } else {
                // Before Android O, only a duration can be set, so the default amplitude is used.
                vibrator.vibrate(80)
            }
        }
        return true
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // 指定拖拽方向为四个方向
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT

        // A swipe flag of 0 matches isItemViewSwipeEnabled returning false, so onSwiped is never
        // triggered.
        return makeMovementFlags(dragFlags, 0)
    }
}
