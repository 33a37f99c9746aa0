/*
 * Declares Retrofit POST endpoints for search. Hot words and suggested items send an Empty body,
 * while searchItems posts a string-keyed map of parameters. Each returns a Call wrapping a
 * CommonList, and getService builds the implementation through WGHttp.createService.
 */
package com.obsabex.global

import com.obsabex.global.http.entity.bean.HotWords
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.network.WGHttp
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@JvmSuppressWildcards
interface SearchApi {

    @POST("doc/es/recommend/hotWord.json")
    fun getHotWords(@Body body: Empty):Call<CommonList<HotWords>>

    @POST("doc/es/recommend/suggestItem.json")
    fun getSuggestItems(@Body body: Empty):Call<CommonList<ProductionInfo>>

    @POST("gate/es/item/search")
    fun searchItems(@Body body: Map<String,@JvmSuppressWildcards Any>):Call<CommonList<ProductionInfo>>


    companion object {

        fun getService() = WGHttp.createService(SearchApi::class.java)

    }

}
