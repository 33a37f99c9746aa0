package com.obsabex.global.app

import android.os.Build
import android.view.View
import com.obsabex.common.base.BaseFragment
import com.obsabex.network.NetConfig
import com.obsabex.global.R

/**
 * Fragment base class with status bar helpers and [isPendingOnCreate] / [isPendingOnResume]
 * flags that make [runPendingLoads] call [onFirstLoad] and [onLazyLoad].
 */
open class StatusBarFragment : BaseFragment() {

    /** Whether [onFirstLoad] should be invoked by the next [runPendingLoads]. */
    var isPendingOnCreate: Boolean = false
        private set

    /** Whether [onLazyLoad] should be invoked by the next [runPendingLoads]. */
    var isPendingOnResume: Boolean = false
        private set

    /** Page number of the list request; reset to 1 by [markPendingOnCreate]. */
    var pageNumber: Int = 1

    /**
     * Called by [runPendingLoads] when [isPendingOnCreate] was true.
     */
    open fun onFirstLoad() {
    }

    /**
     * Called by [runPendingLoads] when [isPendingOnResume] was true.
     */
    open fun onLazyLoad() {
    }

    fun runPendingLoads() {
        // With the view destroyed nothing runs, and both flags stay set for a later call.
        if (isViewDestroyed()) return
        // Each flag is cleared after its callback returns, so a callback that throws keeps its
        // flag set, and a re-mark made inside the callback is lost. onFirstLoad always runs before
        // onLazyLoad.
        if (isPendingOnCreate) {
            onFirstLoad()
            isPendingOnCreate = false
        }
        if (isPendingOnResume) {
            onLazyLoad()
            isPendingOnResume = false
        }
    }

    /** Height of the system status bar in pixels, or 0 if unknown. */
    fun getStatusBarHeight(): Int {
        val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (identifier > 0) resources.getDimensionPixelSize(identifier) else 0
    }

    /**
     * Lay the content out behind the status bar, with dark status bar icons if [lightMode] is true.
     * Only applies on API 23+.
     */
    fun setLightStatusBar(lightMode: Boolean) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23; below that no flag is set, not even the
        // fullscreen layout one.
        if (Build.VERSION.SDK_INT >= 23) {
            val window = activity?.window?.decorView
            if (window != null) {
                if (lightMode) {
                    // The assignment replaces every other system UI flag on the decor view.
                    window.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    window.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
            }
        }
    }

    /**
     * Resize a title/body view pair to accommodate the status bar height.
     * The height of [titleView] is set to [height] plus the status bar height,
     * and the top padding of [statusBarView] is expanded by the status bar height.
     */
    fun adjustTitle(
        titleView: View?,
        statusBarView: View?,
        height: Int = resources.getDimension(R.dimen.title_bar_height).toInt()
    ) {
        val layoutParams = titleView?.layoutParams
        if (layoutParams != null) {
            // Example: height 48 px and a 24 px status bar give 72 px.
            layoutParams.height = height + getStatusBarHeight()
        }
        titleView?.layoutParams = layoutParams
        // Top padding grows on every call: with a 24 px bar, 10 px becomes 34, then 58.
        statusBarView?.setPadding(
            statusBarView.paddingLeft,
            statusBarView.paddingTop + getStatusBarHeight(),
            statusBarView.paddingRight,
            statusBarView.paddingBottom
        )
    }

    /** Mark resume pending, so the next [runPendingLoads] calls [onLazyLoad]. */
    fun markPendingOnResume() {
        isPendingOnResume = true
    }

    /** Mark create pending, so the next [runPendingLoads] calls [onFirstLoad]. */
    fun markPendingOnCreate() {
        isPendingOnCreate = true
        pageNumber = 1
        NetConfig.reset()
    }
}
