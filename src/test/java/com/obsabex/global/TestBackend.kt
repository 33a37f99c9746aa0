package com.obsabex.global

import android.os.Looper
import com.obsabex.global.mine.UserManager
import com.obsabex.network.NetConfig
import com.obsabex.network.WGHttp
import com.obsabex.stubs.backend.BackendServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** One stand-in backend for the test run; tests reach it through the app's host setting, as a user would. */
object TestBackend {
    val server = BackendServer()
    val url: String by lazy { server.start() }

    /** Saves the stand-in's address as the host setting, then applies it as the app's start does. */
    fun pointApp() {
        AppPrefs.putString(AppPrefs.hostKey, url)
        WGHttp.init(RuntimeEnvironment.getApplication(), NetConfig)
    }

    /** Logs the app in as a member through its own SMS-code login (the seed's first member by default). */
    fun login(mobile: String = "13800000001") {
        pointApp()
        await(MemberApi.getApi().getVerificationCode("mobile" to mobile))
        var done = false
        UserManager.loginWithPhoneCode(mobile, server.lastSmsCode(mobile)!!, object : UserManager.LoginCallback {
            override fun onSuccess(data: String) { done = true }
            override fun onFailure(code: String, message: String) = error("login refused: $code $message")
            override fun onAlreadyInProgress() {}
        })
        idleUntil { done && UserManager.isLoggedIn() }
    }

    /** Runs the main looper until a callback posted by the request arrives. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no answer from the stand-in backend" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Enqueues the call through the app's CallWrapper and returns its answer or its failure. */
    fun <T> await(call: Call<T>): Pair<Response<T>?, Throwable?> {
        var result: Pair<Response<T>?, Throwable?>? = null
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) { result = response to null }
            override fun onFailure(call: Call<T>, t: Throwable) { result = null to t }
        })
        idleUntil { result != null }
        return result!!
    }
}
