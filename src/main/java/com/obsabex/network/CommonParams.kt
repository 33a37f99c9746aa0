/*
 * Supplies per-app request values: platform and deviceId default to "0", and sign defaults to
 * SHA-1, UTF-8 and length 40.
 */
package com.obsabex.network

interface CommonParams {
    val platform: String?
        get() = "0"
    val deviceId: String?
        get() = "0"
    val timestamp: Long?
    val secret: String?
    fun sign(
        stringToEncode: String,
        digestAlgo: String = "SHA-1",
        encoding: String = "UTF-8",
        length: Int = 40,
    ): String?

    val token2: String?
    val traceId: String?
}
