package com.obsabex.network

@Suppress("MemberVisibilityCanBePrivate")
object NetConfig {
    var baseUrl = "http://www.store.example"
    var appKey = "sampleapp"
    lateinit var params: CommonParams
    var deviceId = ""
    var appVersion = ""
    var debug = false

    private var serverTimeOffset = 0L
    var serverTime: Long
        @Synchronized get() = System.currentTimeMillis() + serverTimeOffset
        set(timeInMills) {
            val offset = timeInMills - System.currentTimeMillis()
            synchronized(this) {
                serverTimeOffset = offset
            }
        }

    /** Drops the offset learned from server replies; serverTime follows the device clock until the next reply. */
    fun reset() = synchronized(this) { serverTimeOffset = 0L }
}
