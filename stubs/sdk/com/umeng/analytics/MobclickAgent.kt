// Stand-in for the Umeng analytics SDK's MobclickAgent: it takes the events and errors it is told about
// and sends nothing.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {

    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
    }

    @JvmStatic
    fun onEvent(context: Context, eventId: String, label: String) {
    }

    @JvmStatic
    fun onEvent(context: Context, eventId: String, attributes: Map<String, String>) {
    }

    @JvmStatic
    fun reportError(context: Context, error: String) {
    }

    @JvmStatic
    fun reportError(context: Context, error: Throwable?) {
    }
}
