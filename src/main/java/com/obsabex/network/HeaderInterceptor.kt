/*
 * Adds app, device, trace and token headers to every request, reading NetConfig at send time so
 * later changes apply without a new client.
 */
package com.obsabex.network

import android.os.Build
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal class HeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val p = NetConfig.params
        val builder = chain.request().newBuilder()
        // With appKey sampleapp, SDK 33 and version 1.2, this gives sampleapp_android_33_1.2.
        builder.header("Metadata", NetConfig.appKey + "_android_" + Build.VERSION.SDK_INT + "_" + NetConfig.appVersion)
        builder.header("DeviceId", NetConfig.deviceId)
        builder.header("AppVersion", NetConfig.appVersion)
        builder.header("qtraceid", p.traceId ?: "")
        val token = p.token2
        // An empty token is still sent.
        if (token != null) {
            builder.header("Token", token)
        }
        return chain.proceed(builder.build())
    }
}
