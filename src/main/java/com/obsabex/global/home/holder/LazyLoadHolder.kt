/*
 * Gives a RecyclerView holder a once-per-binding hook: loadIfNeeded calls the subclass's onLoad
 * only while the flag is clear, and reset or release clear it again.
 */
package com.obsabex.global.home.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class LazyLoadHolder(view: View) : RecyclerView.ViewHolder(view) {
    private var loaded = false
    fun isLoaded() = loaded

    abstract fun onLoad()

    fun loadIfNeeded() {
        if (!loaded) {
            loaded = true
            onLoad()
        }
    }

    fun reset() {
        loaded = false
    }

    fun release() {
        loaded = false
    }
}
