/*
 * Builds a Retrofit request body by wrapping the value in a BaseRequest and passing it to
 * BaseRequest.toForm. Empty leaves the data unset, a Pair becomes a one-entry map keyed by its
 * first element, and any other value becomes the data unchanged.
 */
package com.obsabex.global

import com.obsabex.network.base.BaseRequest
import com.obsabex.network.base.Empty
import okhttp3.RequestBody
import retrofit2.Converter

/**
 * Retrofit方式提交，提交类型：application/x-www-form-urlencoded
 * 模型对应参数类型
 */
internal class FormRequestBodyConverter<T> : Converter<T, RequestBody> {
    override fun convert(value: T): RequestBody? {
        val request = BaseRequest<Any>()
        if (value !is Empty) {
            if (value is Pair<*, *>) {
                val map = HashMap<Any?, Any?>()
                val pair = value as Pair<*, *>
                map[pair.first] = pair.second
                request.setData(map)
            } else {
                request.setData(value)
            }
        }
        return BaseRequest.toForm(request)
    }
}
