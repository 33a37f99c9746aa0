/*
 * Declares Retrofit POST endpoints for member sales and item rankings. Each method returns an
 * unexecuted Call whose body is a CommonList, and create() builds the implementation through
 * WGHttp.
 */
package com.obsabex.global

import com.obsabex.global.http.entity.bean.RankingSales
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.http.entity.resp.RankingItemResp
import com.obsabex.network.WGHttp
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Suppressing wildcards keeps parameter types such as Map<String, Any> as plain generics in the
 * JVM signatures Retrofit reads.
 */
@JvmSuppressWildcards
interface MemberSalesApi {
    @POST("doc/api/common/auth/memberSales/getItemSales")
    fun getItemSales(@Body empty: Empty): Call<CommonList<RankingItemResp>>

    @POST("doc/api/common/auth/memberSales/getItemRankingToday")
    fun getItemRankingToday(@Body form: Map<String, @JvmSuppressWildcards Any>): Call<CommonList<RankingSales>>

    /**
     * The Pair itself is the request body, so its shape on the wire depends on the converter
     * WGHttp configures.
     */
    @POST("doc/api/common/auth/memberSales/getHistoryItemSales")
    fun getHistoryItemSales(@Body form: Pair<String,Int>): Call<CommonList<RankingItemResp>>

    @POST("doc/api/common/auth/memberSales/getItemRanking")
    fun getItemRanking(@Body form: Map<String, @JvmSuppressWildcards Any>): Call<CommonList<RankingSales>>

    companion object {
        fun create(): MemberSalesApi = WGHttp.createService(MemberSalesApi::class.java)
    }
}
