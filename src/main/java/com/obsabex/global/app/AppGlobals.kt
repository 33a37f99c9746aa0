package com.obsabex.global.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import com.obsabex.common.base.WGBaseActivity
import com.obsabex.global.AppPrefs
import com.obsabex.global.DeviceInfo
import com.obsabex.global.http.entity.bean.ConfigInfo
import com.obsabex.global.util.DateUtil
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * Global application configuration and runtime state holder.
 */
class AppGlobals {
    companion object {
        /** Application context */
        @SuppressLint("StaticFieldLeak")
        lateinit var appContext: Context

        /** Splash screen configuration list from server */
        var splashes: List<ConfigInfo.Splash>? = null

        /** Time at which [sessionId] was last created */
        var lastUpdateTime = 0L

        var savedUpdateTime: Long = 0L

        var splashShown = false

        var verified = false

        var privacyAccepted = false

        var userToken: String? = null

        var inviteCode: String? = null

        var registrationId: String? = null

        /** Session id, renewed by [refreshSession] */
        var sessionId: String = ""

        var appCode: String = "quanqiuzixuan"

        /**
         * 15 minutes in milliseconds: 15 * 60 * 1000 = 900000.
         */
        var sessionTimeout: Long = 15 * 60 * 1000L

        /** Base path for image resources */
        var imageBaseUrl: String = "https://files.app.example/platform/country/pic/"

        val websiteUrl: String
            get() = "http://www.app.example"

        val inviteUrl: String
            get() = AppPrefs.getPrefs(AppPrefs.getConfigKey())?.getString(AppPrefs.urlInviteKey, null) ?: "http://share.app.example"

        val shopUrl: String
            get() = AppPrefs.getPrefs(AppPrefs.getConfigKey())?.getString(AppPrefs.urlShopKey, null) ?: "http://store.app.example"

        /** WeChat API instance */
        lateinit var wxApi: IWXAPI

        lateinit var iconFont: Typeface

        var channel = ""
        var subChannel = ""

        /**
         * Loads the distribution channel name from the app's metadata.
         * @return Channel name string
         */
        fun loadChannel(): String {
            // An empty channel means it has not been read yet, so the manifest is queried only
            // until a non-empty value is stored.
            if (channel.isEmpty()) {
                // Load channel metadata from AndroidManifest meta-data tag
                val applicationInfo = appContext.packageManager.getApplicationInfo(
                    appContext.packageName,
                    PackageManager.GET_META_DATA
                )
                val msg = applicationInfo.metaData.getString("CHANNEL")
                channel = msg
            }
            return channel
        }

        /**
         * Returns the session id, creating and saving a new one when it is missing
         * or older than [DateUtil.millisPerDay].
         */
        fun refreshSession(): String {
            // Here context is AppPrefs, not an Android Context.
            val context = AppPrefs
            // Stored values are read only when memory holds none, so in-memory values win over
            // preferences.
            if (sessionId.isEmpty()) {
                sessionId = context.getPrefs(context.cacheKey)?.getString(context.traceIdKey, "") ?: ""
            }
            if (0L == lastUpdateTime) {
                lastUpdateTime = context.getPrefs(context.cacheKey)?.getLong(context.traceTmsKey, 0L) ?: 0L
            }
            val timestamp = System.currentTimeMillis()
            // Renews when at least a full day has passed, exactly one day included, or when no id
            // exists. A clock set back gives a negative gap and keeps the old id.
            if (timestamp - lastUpdateTime >= DateUtil.millisPerDay || sessionId.isEmpty()) {
                // The sanitized Android ID followed by the current millis, so each renewal on one
                // device yields a different id.
                sessionId = "${DeviceInfo.getSanitizedAndroidId(appContext)}$timestamp"
                lastUpdateTime = timestamp
                // If processValuesObject returns null, the new id and time are kept in memory
                // only.
                context.openEditor(
                    context.cacheKey
                )?.apply {
                    putString(context.traceIdKey, sessionId)
                    putLong(context.traceTmsKey, lastUpdateTime)
                    commit()
                }
            }
            return sessionId
        }

        /**
         * Get application version name.
         * @return Version string, or an empty string if unavailable
         */
        fun getVersionName(): String {
            // versionName may be null; an empty string is returned then.
            return appContext.packageManager.getPackageInfo(appContext.packageName, 0)
                ?.versionName ?: ""
        }

        /**
         * Clear all cached activities from BaseActivity.
         */
        fun clearActivities() {
            // Failures while finishing activities are printed and swallowed, never rethrown.
            try {
                WGBaseActivity.finishAll()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /** The passed value is not kept. */
        fun setUnusedStrings(strings: List<String>?) {
        }

        /** The passed value is not kept. */
        fun reserveIds(ids: List<Long>?) {
        }

        /** The passed value is not kept. */
        fun setReferralCode(code: String) {
        }
    }
}
