/*
 * Ignores the reply to a request; MsgTypeActivity builds it with a null context for its mark-read
 * calls.
 */
package com.obsabex.global.message

import android.content.Context

import com.obsabex.global.CommonCallback
import com.obsabex.network.base.Empty

import retrofit2.Call
import retrofit2.Response

class MarkReadCallback(context: Context?) : CommonCallback<Empty>(context) {
    override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
        // 无需处理返回结果
    }
}
