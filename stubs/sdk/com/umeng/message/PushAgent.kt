// Stand-in for the Umeng push SDK's PushAgent: it keeps the aliases it is given in memory (type -> alias)
// and registers nothing with a push service.
package com.umeng.message

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

class PushAgent private constructor() {

    /** The alias set for each alias type. */
    val aliases: MutableMap<String, String> = ConcurrentHashMap()

    fun setAlias(alias: String, aliasType: String, callback: UTrack.ICallBack?) {
        aliases[aliasType] = alias
        callback?.onMessage(true, "alias $alias kept locally")
    }

    fun deleteAlias(alias: String, aliasType: String, callback: UTrack.ICallBack?) {
        val removed = aliases[aliasType] == alias
        if (removed) aliases.remove(aliasType)
        callback?.onMessage(removed, if (removed) "alias $alias removed" else "alias $alias was not set")
    }

    companion object {
        private val instance = PushAgent()

        @JvmStatic
        fun getInstance(context: Context): PushAgent = instance
    }
}
