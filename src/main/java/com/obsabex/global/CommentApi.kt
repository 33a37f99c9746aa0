/*
 * Declares Retrofit POST endpoints for item comments and for two live-broadcast calls. The comment
 * calls add a comment, list comments, fetch the latest comment with the count, and report a
 * comment. The live-broadcast calls record a user visit and send a notice. Each method returns an
 * unexecuted Call, and create builds the implementation through WGHttp.createService.
 */
package com.obsabex.global

import com.obsabex.global.http.entity.req.CommentReq
import com.obsabex.global.http.entity.resp.CommentListResp
import com.obsabex.global.http.entity.resp.CommentPublishResp
import com.obsabex.global.http.entity.resp.CommentRecentResp
import com.obsabex.network.WGHttp
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Stops Kotlin from emitting wildcard generics for the Map and Pair body parameters, which
 * Retrofit would otherwise see through reflection as wildcard types.
 */
@JvmSuppressWildcards
interface CommentApi {
    //提交评论
    @POST("doc/api/common/itemComment/addItemComment.json")
    fun addComment(@Body req: CommentReq): Call<CommentPublishResp>

    //获取评论
    @POST("doc/api/common/itemComment/comments.json")
    fun listComments(@Body body: Map<String, Any>): Call<CommentListResp>

    //获取商品最新评论及评论数
    @POST("doc/api/common/itemComment/itemLatestCommentAndCount.json")
    fun fetchRecentComments(@Body body: Pair<String, Long>): Call<CommentRecentResp>

    //举报评论
    @POST("doc/api/common/itemComment/commentReport.json")
    fun reportComment(@Body body: Pair<String, Long>): Call<Empty?>

    //添加用户记录
    @POST(" /livebroadcast/noauth/live/addUserRecord")
    fun recordUserView(@Body req: Map<String, String>): Call<Empty>

    @POST("livebroadcast/auth/live/v1/sendNoticeMsg")
    fun sendLiveNotice(@Body req: Map<String, Any>): Call<Empty>

    companion object {
        fun create(): CommentApi {
            return WGHttp.createService(CommentApi::class.java)
        }
    }
}
