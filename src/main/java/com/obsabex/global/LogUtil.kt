/*
 * Gates Android Log output behind one process-wide flag: each log method does nothing until
 * setEnabled(true) is called, and setEnabled(false) silences them again.
 */
package com.obsabex.global

import android.util.Log

class LogUtil {
    companion object {
        /**
         * Starts false, so nothing is logged until a caller turns it on.
         */
        private var enabled = false

        fun setEnabled(value: Boolean) {
            enabled = value
        }

        fun logDebug(tag: String, msg: String) {
            if (enabled) {
                Log.d(tag, msg)
            }
        }

        fun logError(tag: String, msg: String) {
            if (enabled) {
                Log.e(tag, msg)
            }
        }

        fun logInfo(tag: String, msg: String) {
            if (enabled) {
                Log.i(tag, msg)
            }
        }

        fun logWarn(tag: String, msg: String) {
            if (enabled) {
                Log.w(tag, msg)
            }
        }
    }
}
