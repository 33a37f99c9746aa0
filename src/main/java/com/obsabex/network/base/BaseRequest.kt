package com.obsabex.network.base

import com.obsabex.network.GsonHelper
import com.obsabex.network.NetConfig
import okhttp3.FormBody
import okhttp3.RequestBody

/** The form every call posts: `data` holds the JSON of the call's parameters, `timestamp` the client's server-clock time. */
class BaseRequest<T> {
    private var data: T? = null
    private val timestamp = NetConfig.serverTime

    fun setData(data: T?) {
        this.data = data
    }

    companion object {
        fun toForm(request: BaseRequest<*>): RequestBody {
            val form = FormBody.Builder()
            request.data?.let { form.add("data", GsonHelper.toJson(it)) }
            form.add("timestamp", request.timestamp.toString())
            return form.build()
        }
    }
}
