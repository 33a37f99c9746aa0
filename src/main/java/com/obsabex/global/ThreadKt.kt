/*
 * Builds a thread that runs block, applies only the options that were given, and starts it unless
 * start is false; the thread is returned either way.
 */
package com.obsabex.global

fun startThread(
    start: Boolean = true, daemon: Boolean = false,
    loader: ClassLoader? = null, name: String? = null,
    priority: Int = -1, block: ZeroArgFunction<Unit>
): Thread {
    val task = object : Thread() {
        override fun run() {
            block.invoke()
        }
    }
    if (daemon) {
        task.isDaemon = true
    }
    // Priority is only set when it is above 0, so the default of -1 keeps the inherited priority.
    if (priority > 0) {
        task.priority = priority
    }
    name?.let {
        task.name = it
    }
    loader?.let {
        task.contextClassLoader = it
    }
    if (start) {
        task.start()
    }
    return task
}
