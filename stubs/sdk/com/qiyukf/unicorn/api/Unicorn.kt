// Stand-in for the Qiyu customer-service SDK's Unicorn: the service is never available, so opening it
// only tells the user so.
package com.qiyukf.unicorn.api

import android.content.Context
import android.widget.Toast

object Unicorn {

    @JvmStatic
    fun setUserInfo(userInfo: YSFUserInfo?): Boolean = true

    @JvmStatic
    fun logout() {
    }

    /** Shows that the service is unavailable and returns false (nothing was opened). */
    @JvmStatic
    fun openServiceActivity(context: Context, title: String?, source: ConsultSource?): Boolean {
        Toast.makeText(context, "客服暂不可用", Toast.LENGTH_SHORT).show()
        return false
    }
}
