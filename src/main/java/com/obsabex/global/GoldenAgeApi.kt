/*
 * Declares the Retrofit POST endpoints for teams, tasks, PK matches and rankings. Callers get a
 * service through GoldenAgeApi.api. Each method only builds a Call, so nothing is sent until the
 * caller runs execute or enqueue. Bodies are either the Empty placeholder or a kotlin.Pair, which
 * the configured converter serializes.
 */
package com.obsabex.global

import com.obsabex.global.http.entity.bean.GdPkResult
import com.obsabex.global.http.entity.bean.GdRankList
import com.obsabex.global.http.entity.bean.GdRoundList
import com.obsabex.global.http.entity.bean.GdTask
import com.obsabex.global.http.entity.bean.GdTeamResp
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.network.WGHttp
import com.obsabex.network.base.Empty
import kotlin.Pair
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Keeps Kotlin from adding Java wildcards to generic parameter types, so Retrofit reads the exact
 * declared types.
 */
@JvmSuppressWildcards
interface GoldenAgeApi {

    companion object {
        /**
         * This getter calls WGHttp.createService on every read and keeps no field of its own.
         */
        val api: GoldenAgeApi
            get() = WGHttp.createService(GoldenAgeApi::class.java)
    }

    /**
     * 获取当前团队信息
     */
    @POST("doc/api/common/auth/goldenAgeTeam/getTeamInfo.json")
    fun getTeamInfo(@Body body: Empty): Call<GdTeamResp>

    @POST("doc/api/common/auth/goldenAgeTeam/createTeam.json")
    fun createTeam(@Body body: Pair<String, String>): Call<Empty>

    @POST("doc/api/common/auth/goldenAgePkSettlement/findPkSettlement.json")
    fun findPkSettlement(@Body body: Empty): Call<GdRoundList>

    /**
     * Unlike the other endpoints, this path starts with "api/app" rather than "doc/api/common".
     */
    @POST("api/app/auth/golden_age_team/quit_team.json")
    fun quitTeam(@Body body: Pair<String, Long>): Call<Empty>

    @POST("doc/api/common/auth/goldenAgeTask/findTask.json")
    fun findTask(@Body body: Empty): Call<CommonList<GdTask>>

    @POST("doc/api/common/auth/goldenAgePk/queryTeamPkData.json")
    fun queryTeamPkData(@Body body: Pair<String, Long>): Call<GdPkResult>

    @POST("doc/api/common/auth/goldenAgeTeam/getTopTeam.json")
    fun getTopTeam(@Body body: Empty): Call<GdRankList>

    @POST("doc/api/common/auth/goldenAgeTeam/startTeamPk.json")
    fun startTeamPk(@Body body: Pair<String, Long>): Call<Empty>

    /**
     * Unlike startTeamPk, which returns Empty, this call returns the task list.
     */
    @POST("doc/api/common/auth/goldenAgeTask/completeTask.json")
    fun completeTask(@Body body: Pair<String, Long>): Call<CommonList<GdTask>>
}
