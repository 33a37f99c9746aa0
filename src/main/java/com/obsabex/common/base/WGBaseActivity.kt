/*
 * Keeps a process-wide list of every WGBaseActivity from onCreate to onDestroy, in creation order.
 * The companion treats the end of that list as the top of a back stack. Its helpers finish pages
 * by matching their exact runtime class, so subclasses never match. isMarkedDestroyed lets helpers
 * such as GlideLoader skip work for a page that has already been destroyed.
 */
package com.obsabex.common.base

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obsabex.common.widget.ToastUtils

open class WGBaseActivity : AppCompatActivity() {
    private var destroyed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activities.add(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
        ToastUtils.cancel()
        activities.remove(this)
    }

    open fun isMarkedDestroyed(): Boolean {
        return destroyed
    }

    companion object {
        private val activities: MutableList<Activity> = mutableListOf()
        protected val currentActivities: List<Activity>
            get() = activities

        /**
         * Records the newest open page of cls as the top of the stack, where topActivity and
         * finishAbove find it; a page already recorded is moved, not added twice.
         */
        fun addToStack(cls: Class<*>) {
            // If no recorded page has this class, nothing changes: this only reorders pages
            // already registered in onCreate, and the newest match moves to the end.
            val page = activities.lastOrNull { it::class.java == cls } ?: return
            activities.remove(page)
            activities.add(page)
        }

        fun finishByClass(cls: Class<*>) {
            val i = currentActivities.iterator()
            while (i.hasNext()) {
                val a = i.next()
                if (a::class.java == cls) {
                    // finish() does not shrink the list here; entries leave it only in onDestroy.
                    a.finish()
                }
            }
        }

        fun finishAbove(cls: Class<*>) {
            // Walks from the top down and stops at the newest page of cls. With [A, B, C, D] and
            // cls B, D and C finish while A and B stay; if cls is absent, every page finishes.
            for (i in currentActivities.indices.reversed()) {
                val c = currentActivities[i]
                if (c::class.java == cls) {
                    break
                }
                if (!c.isFinishing) {
                    c.finish()
                }
            }
        }

        fun finishOthers(cls: Class<*>) {
            val i = currentActivities.iterator()
            while (i.hasNext()) {
                val c = i.next()
                if (c::class.java != cls) {
                    c.finish()
                }
            }
        }

        fun finishAll() {
            val i = currentActivities.iterator()
            while (i.hasNext()) {
                val a = i.next()
                a.finish()
            }
        }

        val topActivity: Activity?
            get() = if (currentActivities.isNotEmpty()) currentActivities.last() else null
    }
}
