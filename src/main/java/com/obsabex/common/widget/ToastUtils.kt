/*
 * Shows centered toasts from any context, skipping activities already marked destroyed. On most
 * devices one shared Toast is created lazily and then reused, so a new message replaces the text
 * and duration of the previous one rather than queuing behind it. On the manufacturer held in
 * romBrand, each call builds and shows its own toast and swallows any exception. The text and
 * resource entry points follow the same path, and cancel hides the shared toast.
 */
package com.obsabex.common.widget

import android.content.Context
import android.os.Build
import android.os.Handler
import android.view.Gravity
import android.widget.Toast
import com.obsabex.common.base.WGBaseActivity

class ToastUtils {

    companion object {

        /**
         * Built from the application context, so the static field keeps no reference to the
         * calling activity.
         */
        private var toast: Toast? = null
        private var handler: ToastHandler? = null
        private var cancelled: Boolean = false
        private var romBrand: String = "HUAWEI"

        private fun showToastText(
            context: Context,
            text: String?,
            duration: Int
        ) {
            if (context is WGBaseActivity && context.isMarkedDestroyed()) return
            // On this brand a new toast is made for every call instead of reusing the shared one
            if (romBrand == Build.MANUFACTURER.toUpperCase()) {
                try {
                    val tst: Toast = Toast.makeText(context.applicationContext, text, duration)
                    tst.setGravity(Gravity.CENTER, 0, 0)
                    tst.show()
                } catch (e: Exception) {
                }
                return
            }
            // The first call fixes the gravity; later calls only swap the text and duration on the
            // same instance.
            if (toast == null) {
                toast = Toast.makeText(context.applicationContext, text, duration)
                toast?.setGravity(Gravity.CENTER, 0, 0)
            } else {
                toast?.setText(text)
                toast?.setDuration(duration)
            }
            toast?.show()
        }

        private fun showToastRes(
            context: Context,
            resId: Int,
            duration: Int
        ) {
            if (context is WGBaseActivity && context.isMarkedDestroyed()) return
            // On this brand a new toast is made for every call instead of reusing the shared one
            if (romBrand == Build.MANUFACTURER.toUpperCase()) {
                try {
                    val tst: Toast = Toast.makeText(context.applicationContext, resId, duration)
                    tst.setGravity(Gravity.CENTER, 0, 0)
                    tst.show()
                } catch (e: Exception) {
                }
                return
            }
            if (toast == null) {
                toast = Toast.makeText(context.applicationContext, resId, duration)
                toast?.setGravity(Gravity.CENTER, 0, 0)
            } else {
                toast?.setText(resId)
                toast?.setDuration(duration)
            }
            toast?.show()
        }

        /**
         * A null context shows nothing, and the duration defaults to Toast.LENGTH_SHORT.
         */
        fun showRes(
            context: Context?,
            resId: Int,
            duration: Int = Toast.LENGTH_SHORT
        ) {
            context?.let {
                showToastRes(it, resId, duration)
            }
        }

        fun showText(
            context: Context?,
            text: String?,
            duration: Int = Toast.LENGTH_SHORT
        ) {
            context?.let {
                showToastText(it, text, duration)
            }
        }


        /**
         * Affects only the shared toast; toasts made per call on the romBrand path are not
         * cancelled.
         */
        fun cancel() {
            toast?.cancel()
            cancelled = false
            handler?.removeCallbacksAndMessages(null)
        }

    }

    class ToastHandler : Handler()

}
