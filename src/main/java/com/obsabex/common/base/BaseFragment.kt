/*
 * Tracks whether the fragment's view is gone, so callers can ask isViewDestroyed() before touching
 * views after onDestroyView, and empties a view cache at that point.
 */
package com.obsabex.common.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {
    private var isViewDestroyed = false

    fun isViewDestroyed(): Boolean {
        return isViewDestroyed
    }

    override fun onDestroyView() {
        // Set before super, so code run during view teardown already sees the view as gone.
        isViewDestroyed = true
        super.onDestroyView()
        clearCachedViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewDestroyed = false
    }

    private var cachedViews: HashMap<*, *>? = null
    open fun clearCachedViews() {
        if (cachedViews != null) {
            cachedViews!!.clear()
        }
    }
}
