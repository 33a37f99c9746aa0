/*
 * Wraps a Retrofit Call with stricter result handling. execute() runs on the caller's thread and
 * throws when the call was cancelled or when a BaseResponse body reports no success. enqueue()
 * feeds the delegate's replies to MainThreadCallback, which turns non-2xx responses into failures
 * and posts every outcome to the main thread through one shared Handler.
 */
package com.obsabex.network

import android.accounts.NetworkErrorException
import android.os.Handler
import android.os.Looper
import com.obsabex.network.base.BaseResponse
import com.obsabex.network.exception.CommandException
import java.io.IOException
import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CallWrapper<T>(private val delegate: Call<T>) : Call<T> {
    override fun isExecuted(): Boolean = delegate.isExecuted
    /**
     * The copy is wrapped again so it keeps the same checks and main-thread delivery.
     */
    override fun clone(): Call<T> = CallWrapper<T>(delegate.clone())
    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun cancel() {
        delegate.cancel()
    }

    override fun request(): Request = delegate.request()
    override fun enqueue(callback: Callback<T>?) = delegate.enqueue(MainThreadCallback(callback))

    override fun execute(): Response<T> {
        val response = delegate.execute()
        // A cancel that lands while the call runs is reported as an IOException even if a response
        // arrived.
        if (delegate.isCanceled) {
            throw IOException("Canceled")
        }
        val body = response.body()
        if (body is BaseResponse<*>) {
            if (!body.success()) {
                throw CommandException(body.errorCode, body.errorMsg)
            }
        }
        return response
    }


    internal inner class MainThreadCallback(val callback: Callback<T>?) : Callback<T> {
        override fun onResponse(call: Call<T>?, response: Response<T?>?) {
            // A 404 or 500 becomes a NetworkErrorException failure, while a null response is
            // passed on to onResponse unchanged.
            if (response != null && !response.isSuccessful) {
                onFailure(call, NetworkErrorException())
                return
            }
            post2(ResponseRunnable(call, response))
        }

        override fun onFailure(call: Call<T>?, throwable: Throwable?) {
            post2(FailureRunnable(throwable))
        }

        internal inner class FailureRunnable(val throwable: Throwable?) : Runnable {
            override fun run() {
                // Reports the wrapper, not the delegate, as the failed call.
                callback?.onFailure(this@CallWrapper, throwable)
            }
        }

        internal inner class ResponseRunnable(
            val call: Call<T>?,
            val response: Response<T?>?,
        ) : Runnable {

            override fun run() {
                callback?.onResponse(call, response)
            }
        }
    }

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())

        fun post2(r: Runnable): Unit {
            mainHandler.post(r)
        }
    }

}
