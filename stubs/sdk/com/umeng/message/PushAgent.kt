// Stand-in for the Umeng push SDK's PushAgent: it registers nothing with a push service and answers each
// alias call's callback at once.
package com.umeng.message

import android.content.Context

class PushAgent private constructor() {

    fun setAlias(alias: String, aliasType: String, callback: UTrack.ICallBack?) {
        callback?.onMessage(true, "alias $alias set for $aliasType")
    }

    fun deleteAlias(alias: String, aliasType: String, callback: UTrack.ICallBack?) {
        callback?.onMessage(true, "alias $alias removed from $aliasType")
    }

    companion object {
        private val instance = PushAgent()

        @JvmStatic
        fun getInstance(context: Context): PushAgent = instance
    }
}
