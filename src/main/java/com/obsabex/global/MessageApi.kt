/*
 * Declares the message endpoints as Retrofit POST calls, created through WGHttp.createService in
 * getApi. None of the paths starts with a slash, so each is appended to the base URL's path.
 */
package com.obsabex.global

import com.obsabex.global.http.entity.bean.MsgBody
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.http.entity.resp.MsgMainResp
import com.obsabex.global.http.entity.resp.MsgUnread
import com.obsabex.network.WGHttp
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@JvmSuppressWildcards
interface MessageApi {

    companion object {
        fun getApi(): MessageApi {
            return WGHttp.createService(MessageApi::class.java)
        }
    }

    @POST("message/auth/queryMessageAndCountByType")
    fun getMessageMainList(@Body body: Empty?): Call<CommonList<MsgMainResp>>

    @POST("message/auth/queryMessageByType")
    fun getMessageList(@Body body: Map<String, Any>?): Call<CommonList<MsgBody>>

    /**
     * The body is a Pair holding a single key and a list of Long values.
     */
    @POST("message/auth/updateMessageRead")
    fun markMessagesRead(@Body body: Pair<String, List<Long>>?): Call<Empty>

    @POST("message/auth/countUnreadMessageById")
    fun getUnreadCount(@Body body: Empty?): Call<MsgUnread>

}
