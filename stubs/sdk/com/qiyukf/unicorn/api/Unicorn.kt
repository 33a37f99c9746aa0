// Stand-in for the Qiyu customer-service SDK's Unicorn: it keeps the user it is given, and the service is
// never available, so opening it only tells the user so.
package com.qiyukf.unicorn.api

import android.content.Context
import android.widget.Toast

object Unicorn {

    /** The user set by [setUserInfo]; null after [logout]. */
    @Volatile
    var currentUser: YSFUserInfo? = null
        private set

    @JvmStatic
    fun setUserInfo(userInfo: YSFUserInfo?): Boolean {
        currentUser = userInfo
        return true
    }

    @JvmStatic
    fun logout() {
        currentUser = null
    }

    @JvmStatic
    fun isServiceAvailable(): Boolean = false

    /** Shows that the service is unavailable and returns false (nothing was opened). */
    @JvmStatic
    fun openServiceActivity(context: Context, title: String?, source: ConsultSource?): Boolean {
        Toast.makeText(context, "客服暂不可用", Toast.LENGTH_SHORT).show()
        return false
    }
}
