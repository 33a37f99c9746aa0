/*
 * Holds one lazily created OkHttp client that posts JSON strings asynchronously and hands each
 * result to a JsonCallback. The client adds HeaderInterceptor and a logging interceptor, and both
 * the log level and the proxy setting follow NetConfig.debug as it stood when the singleton was
 * first built; later changes to that flag do not reach the existing client.
 */
package com.obsabex.global

import com.obsabex.network.HeaderInterceptor
import com.obsabex.network.NetConfig
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

class JsonHttpClient private constructor() {
    private val mediaType = MediaType.parse("application/json; charset=UTF-8")
    private val client: OkHttpClient

    init {
        val builder = OkHttpClient()
                .newBuilder()
                .addInterceptor(HeaderInterceptor())

        // debug模式下输出完整日志
        val loggingInterceptor = HttpLoggingInterceptor()
        if (NetConfig.debug) {
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        } else {
            loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        }
        val client = builder.addInterceptor(loggingInterceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
        // Outside debug the client ignores any system proxy and connects directly.
        if (!NetConfig.debug) {
            client.proxy(Proxy.NO_PROXY)
        }
        this.client = client.build()
    }

    fun postJson(url: String, data: String, onSuccess: (String) -> Unit, onError: () -> Unit) {

        val requestBody = RequestBody.create(mediaType, data)
        val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .build()

        // enqueue runs the call on OkHttp's dispatcher threads, so onSuccess and onError are
        // called off the caller's thread.
        client.newCall(request).enqueue(JsonCallback(onError, onSuccess))
    }

    companion object {

        private var instance: JsonHttpClient? = null

        /**
         * Synchronized on the companion, so concurrent first calls still build only one client;
         * the !! holds because createInstance assigns instance before returning it.
         */
        @Synchronized
        fun get(): JsonHttpClient {
            return createInstance()!!
        }

        private fun createInstance(): JsonHttpClient? {
            if (instance == null) {
                instance = JsonHttpClient()
            }
            return instance
        }
    }
}
