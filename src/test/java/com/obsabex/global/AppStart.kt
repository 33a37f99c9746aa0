package com.obsabex.global

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.home.GuideActivity
import com.obsabex.global.home.HomeActivity
import com.obsabex.global.home.HomeFragment
import com.obsabex.global.push.UriRouter
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start as a user meets it, run with `mvn -B test -Dtest=AppStart` (its name keeps it out of a plain `mvn test`).
 * Robolectric creates GlobalApplication from the manifest; this starts the stand-in backend, saves its address as the
 * host setting, opens the launcher activity from the package manager's launch intent, follows each screen that opens
 * until Home, and prints that path and the first rows of the home feed.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun startsTheAppUntilTheHomeFeed() {
        TestBackend.pointApp()
        val app = RuntimeEnvironment.getApplication()
        val path = mutableListOf<String>()
        var screen = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, path)
        while (screen !is HomeActivity) {
            // The guide waits for the user: they tap its skip label.
            if (screen is GuideActivity) screen.findViewById<TextView>(R.id.guide_tv_skip).let { path[path.size - 1] += " (taps ${it.text})"; it.performClick() }
            var next: Intent? = null
            runUntil { next = shadowOf(screen).nextStartedActivity; next != null }
            screen = open(next!!, path)
        }
        val home = screen as HomeActivity
        var rows = 0; var still = 0
        runUntil { val n = feed(home)?.adapter?.itemCount ?: 0; if (n > 0 && n == rows) still++ else still = 0; rows = n; still > 50 }
        println("start: " + path.joinToString(" -> "))
        val list = feed(home)!!
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            println("home feed row $i: " + (listOf(list.getChildViewHolder(row).javaClass.simpleName) + texts(row)).joinToString(" | ").take(160))
        }
        assertEquals(HomeActivity::class.java.simpleName, path.last())
        assertTrue(list.childCount > 0)
    }

    private fun open(intent: Intent, path: MutableList<String>): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
            .also { path += it.javaClass.simpleName }

    /** The home feed: the list of the HomeFragment for category 0, wherever the home tab holds it. */
    private fun feed(home: FragmentActivity): RecyclerView? =
        fragments(home.supportFragmentManager).filterIsInstance<HomeFragment>()
            .firstOrNull { (it.arguments?.getLong(UriRouter.categoryIdKey) ?: 0L) == 0L }?.view?.findViewById(R.id.home_recycler_view)

    private fun fragments(fm: FragmentManager): List<Fragment> =
        fm.fragments.filter { it.isAdded }.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper, its clock moving with real time, while the stand-in answers on its own thread. */
    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "the start stopped here" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }
}
