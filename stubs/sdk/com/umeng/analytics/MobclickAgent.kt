// Stand-in for the Umeng analytics SDK's MobclickAgent: it keeps the events and errors it is told about in
// memory and sends nothing.
package com.umeng.analytics

import android.content.Context
import java.util.Collections

object MobclickAgent {

    /** An event as it was reported: its id and its attributes (a single label is kept under "label"). */
    class Event(val id: String, val attributes: Map<String, String>)

    val events: MutableList<Event> = Collections.synchronizedList(mutableListOf())

    /** Reported errors: the message, or the throwable's stack trace. */
    val errors: MutableList<String> = Collections.synchronizedList(mutableListOf())

    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        events.add(Event(eventId, emptyMap()))
    }

    @JvmStatic
    fun onEvent(context: Context, eventId: String, label: String) {
        events.add(Event(eventId, mapOf("label" to label)))
    }

    @JvmStatic
    fun onEvent(context: Context, eventId: String, attributes: Map<String, String>) {
        events.add(Event(eventId, HashMap(attributes)))
    }

    @JvmStatic
    fun reportError(context: Context, error: String) {
        errors.add(error)
    }

    @JvmStatic
    fun reportError(context: Context, error: Throwable?) {
        errors.add(error?.stackTraceToString() ?: "null")
    }
}
