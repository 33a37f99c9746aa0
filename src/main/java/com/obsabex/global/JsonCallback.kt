package com.obsabex.global

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class JsonCallback(private val onError: () -> Unit, private val onSuccess: (String) -> Unit) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        onError.invoke()
    }

    override fun onResponse(call: Call, response: Response) {
        // Any response with a body, including non-2xx codes, goes to onSuccess; a body that fails to
        // read goes to onError.
        if (response.body() != null) {
            // string() reads the whole body into memory and closes it.
            val responseStr = try {
                response.body()!!.string()
            } catch (e: IOException) {
                onError.invoke()
                return
            }
            onSuccess.invoke(responseStr)
        } else {
            onError.invoke()
        }
    }
}
