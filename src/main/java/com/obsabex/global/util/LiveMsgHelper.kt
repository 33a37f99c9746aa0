package com.obsabex.global.util

import com.obsabex.global.CommentApi
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// The live-room notifier: tells the live room that a viewer added to
// the cart or placed an order, through CommentApi.sendLiveNotice. The outcome is not reported.
class LiveMsgHelper {
    enum class LiveIMType { TYPE_ADD_CART, TYPE_DO_ORDER }

    companion object companion {
        fun sendMessage(type: LiveIMType, liveId: Long) {
            CommentApi.create().sendLiveNotice(mapOf("liveId" to liveId, "msgType" to type.name))
                .enqueue(object : Callback<Empty> {
                    override fun onResponse(call: Call<Empty>, response: Response<Empty>) {}
                    override fun onFailure(call: Call<Empty>, t: Throwable) {}
                })
        }
    }
}
