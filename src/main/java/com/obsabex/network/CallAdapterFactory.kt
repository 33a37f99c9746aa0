/*
 * Lets Retrofit return each service method's Call<X> as a CallWrapper around the real call, while
 * X stays the type the converter decodes.
 */
package com.obsabex.network

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class CallAdapterFactory : CallAdapter.Factory() {

    override fun get(type: Type?, annotations: Array<Annotation>?, retrofit: Retrofit?): CallAdapter<*, *>? {
        // Returning null declines the type, so Retrofit asks the next registered factory.
        if (getRawType(type) != Call::class.java) {
            return null
        }
        // For Call<User>, callType is User, which responseType() later reports back.
        val callType = getParameterUpperBound(0, type as ParameterizedType?)
        return ResponseCallAdapter(callType)
    }

    private class ResponseCallAdapter internal constructor(private val type: Type) : CallAdapter<Any, CallWrapper<*>> {

        override fun responseType(): Type {
            return type
        }

        override fun adapt(call: Call<Any>): CallWrapper<*> {
            return CallWrapper(call)
        }
    }
}
