package com.obsabex.global.home.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

// hands a null item view to the super constructor
class UnusedHolder protected constructor() : RecyclerView.ViewHolder(View::class.java.cast(null)) {
    /**
     * Always throws NullPointerException and never returns normally.
     */
    fun unsupported() {
        throw NullPointerException()
    }

    companion object
}
