/*
 * Gives access to SharedPreferences through a companion object that holds the application Context
 * and the names of preference stores and keys. init must run first, because getPrefsWithMode,
 * getPrefs and openEditor return null until a Context is stored. getBoolean, putBoolean and
 * putString share one lazily loaded handle to the store named by configKey.
 */
package com.obsabex.global

import android.content.Context
import android.content.SharedPreferences

class AppPrefs {

    companion object PrefsHelper {

        /**
         * Keeps the application Context, not the one passed in, so the stored reference is not
         * tied to an Activity's lifetime. A later call replaces it.
         */
        fun init(context: Context) {
            appContext = context.applicationContext
        }

        fun getPrefs(name: String): SharedPreferences? {
            return getPrefsWithMode(name, Context.MODE_PRIVATE)
        }


        fun getConfigKey(): String {
            return configKey
        }

        fun getCacheKey(): String {
            return cacheKey
        }

        /**
         * 下载任务id
         */
        fun getDownloadIdKey(): String {
            return downloadIdKey
        }

        /**
         * 是否为第一次启动
         */
        fun getFirstLaunchKey(): String {
            return firstLaunchKey
        }

        /**
         * 区号
         */
        fun getPhoneAreaKey(): String {
            return phoneAreaKey
        }

        /**
         * 手机号
         */
        fun getPhoneNumKey(): String {
            return phoneNumKey
        }

        fun getHostKey() : String{
            return hostKey
        }

        fun getUrlInviteKey() : String{
            return urlInviteKey
        }

        fun getUrlShopKey() : String {
            return urlShopKey
        }

        /**
         * 最近搜索记录
         */
        fun getSearchHistoryKey(): String {
            return searchHistoryKey
        }

        /**
         * 通知key
         */
        fun getNotifyKey(): String {
            return notifyKey
        }

        fun getVipOrderTipKey() : String {
            return vipOrderTipKey
        }

        fun getTraceIdKey() : String {
            return traceIdKey
        }

        fun getTraceTmsKey() : String {
            return traceTmsKey
        }



        fun getPrefsWithMode(name: String, mode: Int): SharedPreferences? {
            return appContext?.getSharedPreferences(name, mode)
        }

        /**
         * Returns a fresh editor. Nothing is stored until the caller commits or applies it.
         */
        fun openEditor(name: String): SharedPreferences.Editor? {
            return getPrefsWithMode(name, Context.MODE_PRIVATE)?.edit()
        }

        /**
         * Loads and caches the configKey store on first use. If init has not run, the cache stays
         * null, defVal is returned and loading is retried on the next call.
         */
        fun getBoolean(name: String, defVal: Boolean): Boolean {
            if (null == preferences) {
                preferences = getPrefs(getConfigKey())
            }
            return preferences?.getBoolean(name, defVal) ?: defVal
        }

        /**
         * commit writes synchronously on the calling thread and its success result is dropped.
         * Before init the write is silently skipped.
         */
        fun putBoolean(name: String, value: Boolean) {
            if (null == preferences) {
                preferences = getPrefs(getConfigKey())
            }
            preferences?.edit()?.putBoolean(name, value)?.commit()
        }

        fun putString(name: String, value: String) {
            if (null == preferences) {
                preferences = getPrefs(getConfigKey())
            }
            preferences?.edit()?.putString(name, value)?.commit()
        }

        private var appContext: Context? = null
        /**
         * Cache shared by getBoolean, putBoolean and putString. It only ever points at the
         * configKey store.
         */
        private var preferences: SharedPreferences? = null

        private  var configKey: String = "config"

        @JvmField var cacheKey: String = "cache"

        @JvmField var downloadIdKey = "download_id"
        @JvmField var firstLaunchKey = "first_launch"

        @JvmField var phoneAreaKey = "phone_area"
        @JvmField var phoneNumKey = "phone_num"

        @JvmField var hostKey = "host"
        @JvmField var urlInviteKey = "url_invite"
        @JvmField var urlShopKey = "url_shop"

        @JvmField var searchHistoryKey = "search_history"
        @JvmField var notifyKey = "notify"
        @JvmField var vipOrderTipKey = "vip_order_tip"
        @JvmField var traceIdKey = "trace_id"
        @JvmField var traceTmsKey = "trace_tms"
    }
}
