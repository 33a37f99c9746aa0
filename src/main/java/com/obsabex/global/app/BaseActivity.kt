package com.obsabex.global.app

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.obsabex.common.base.WGBaseActivity
import com.obsabex.global.R
import com.obsabex.global.widget.MessageDialog
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's activity base class: status bar helpers (the activity twin of
 * [StatusBarFragment]), the loading dialog, and the paging flags of list screens. A list screen
 * calls [resetSession] (reload from page 1) or [requestPendingStart] (next page) before a request,
 * skips requests while [isPendingResume] or [isPendingStart] is set, sends [pageNumber] as
 * the page, and calls [runPendingActions] when the request ends.
 */
open class BaseActivity : WGBaseActivity() {

    /** Property form of [isMarkedDestroyed], as the callers on BaseActivity values read it. */
    val isMarkedDestroyed: Boolean
        @JvmName("markedDestroyed") get() = isMarkedDestroyed()

    /** Set by [resetSession] until [runPendingActions], which then calls [onPendingResume]. */
    var isPendingResume: Boolean = false
        private set

    /** Set by [requestPendingStart] until [runPendingActions]. */
    var isPendingStart: Boolean = false
        private set

    /** Page number of the list request; [resetSession] sets it back to 1. */
    var pageNumber: Int = 1

    private val handler = Handler(Looper.getMainLooper())
    private var waitingDialog: MessageDialog? = null
    private val dismissWaiting = Runnable { dismissLoadingDialog() }

    fun resetSession() {
        isPendingResume = true
        pageNumber = 1
    }

    fun requestPendingStart() {
        isPendingStart = true
    }

    fun runPendingActions() {
        val resume = isPendingResume
        isPendingResume = false
        isPendingStart = false
        if (resume) onPendingResume()
    }

    /** Called by [runPendingActions] once a [resetSession] load has ended. */
    open fun onPendingResume() {
    }

    /** Height of the system status bar in pixels, or 0 if unknown. */
    val statusBarHeight: Int
        get() {
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) resources.getDimensionPixelSize(id) else 0
        }

    /**
     * Makes [titleView] [height] plus the status bar tall and moves the content of [statusBarView]
     * down by the status bar height, for layouts drawn behind the status bar.
     */
    fun adjustTitle(
        titleView: View?,
        statusBarView: View?,
        height: Int = resources.getDimension(R.dimen.title_bar_height).toInt()
    ) {
        titleView?.layoutParams?.let {
            it.height = height + statusBarHeight
            titleView.layoutParams = it
        }
        statusBarView?.setPadding(
            statusBarView.paddingLeft,
            statusBarView.paddingTop + statusBarHeight,
            statusBarView.paddingRight,
            statusBarView.paddingBottom
        )
    }

    /** Lays the content out behind the status bar, with dark icons if [lightMode]; API 23+. */
    fun setLightStatusBar(lightMode: Boolean) {
        if (Build.VERSION.SDK_INT >= 23) {
            window.decorView.systemUiVisibility = if (lightMode)
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    /** Hides the soft keyboard shown for [view] (or for the focused view). */
    fun hideKeyboard(view: View?) {
        val token = (view ?: currentFocus)?.windowToken ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
    }

    /** Shows the modal loading dialog with [msg]; with [ms] > 0 it closes itself after [ms] ms. */
    fun showWaiting(msg: String = "", ms: Int = 0) {
        dismissLoadingDialog()
        waitingDialog = MessageDialog(this).apply {
            setMessage(msg)
            show()
        }
        if (ms > 0) handler.postDelayed(dismissWaiting, ms.toLong())
    }

    fun dismissLoadingDialog() {
        handler.removeCallbacks(dismissWaiting)
        waitingDialog?.dismiss()
        waitingDialog = null
    }

    /** Adds the saved file at [path] to the media store, so galleries list it. */
    fun scanMediaFile(path: String) {
        MediaScannerConnection.scanFile(this, arrayOf(path), null, null)
    }

    override fun onDestroy() {
        dismissLoadingDialog()
        super.onDestroy()
    }

    companion object {
        private val messageIds = AtomicInteger()
        private val requestCodes = AtomicInteger()

        /** Called from a screen's constructor; screens are registered later, in WGBaseActivity.onCreate, so nothing is due here. */
        fun onActivityConstructed() = Unit

        /** A new Handler message id, distinct from every other one (from 0x10000 up). */
        fun nextMessageId(): Int = 0x10000 + messageIds.getAndIncrement()

        /** A new request code for results and permissions, in 0x1000..0xFFFF (16 bits). */
        fun nextRequestCode(): Int = 0x1000 + requestCodes.getAndIncrement() % 0xF000
    }
}
