/*
 * Builds a single OkHttp and Retrofit stack from NetConfig and hands out service implementations
 * from it. The companion initializer fills NetConfig with defaults when WGHttp is first touched.
 * init() may then replace the base URL from saved preferences, and the client is created lazily on
 * the first createService call. Later changes to baseUrl or debug do not reach the built client.
 */
package com.obsabex.network

import android.content.Context
import com.obsabex.global.JsonConverterFactory
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

/** 发起网络请求 **/
class WGHttp private constructor() {

    private val retrofit: Retrofit

    private fun <T> createService(c: Class<T>): T {
        return retrofit.create(c)
    }

    init {
        val b = OkHttpClient().newBuilder()
        b.addInterceptor(HeaderInterceptor())
        val log = HttpLoggingInterceptor()
        // Full request and response bodies are logged only when NetConfig.debug is true.
        log.level = if (NetConfig.debug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        b.addInterceptor(log)
        b.connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)

        if (!NetConfig.debug) {
            // When debug is off, the system proxy is ignored and requests go direct.
            b.proxy(Proxy.NO_PROXY)
        }

        // validateEagerly makes create() check every method of the service interface at once, so a
        // bad signature fails in createService rather than at the first call.
        val retrofitBuilder = Retrofit.Builder()
            .baseUrl(NetConfig.baseUrl)
            .addCallAdapterFactory(CallAdapterFactory())
            .addConverterFactory(JsonConverterFactory())
            .validateEagerly(true)
            .client(b.build())

        retrofit = retrofitBuilder.build()
    }

    companion object {

        /**
         * Runs once when the class is first used, so any NetConfig values set before then are
         * overwritten with these defaults.
         */
        init {
            NetConfig.baseUrl = "http://www.store.example"
            NetConfig.appKey = "sampleapp"
            NetConfig.deviceId = ""
            NetConfig.appVersion = ""
            NetConfig.debug = false
            NetConfig.params = object : CommonParams {
                override val timestamp: Long get() = 0
                override val secret: String get() = ""
                override fun sign(
                    stringToEncode: String, digestAlgo: String, encoding: String, length: Int
                ): String {
                    return ""
                }

                override val token2: String? get() = ""
                override val traceId: String get() = ""
            }
        }

        private val wgHttpLazy = lazy { WGHttp() }
        private val wgHttp: WGHttp
            get() = wgHttpLazy.value

        fun <T> createService(clazz: Class<T>): T {
            return wgHttp.createService(clazz)
        }

        fun init(context: Context, params: NetConfig) {
            setContext(context.applicationContext)
            setConfig(params)
        }

        private var context: Context? = null

        fun setContext(context:Context?){
            this.context = context
        }

        /** Applies the host setting (prefs file "config", key "host") to the base URL; the client is built after this. */
        fun setConfig(params: NetConfig){
            val host = context?.getSharedPreferences("config", Context.MODE_PRIVATE)?.getString("host", null)
            if (!host.isNullOrEmpty()) {
                // Retrofit rejects a base URL without a trailing slash, so one is appended when
                // missing.
                params.baseUrl = if (host.endsWith("/")) host else "$host/"
            }
        }

    }


}
