/*
 * Declares the home-screen endpoints as Retrofit POST calls, each returning a Call that runs only
 * when executed or enqueued. getApi builds the implementation through WGHttp.createService. Each
 * body is a Map, a single key/value Pair or Empty.
 */
package com.obsabex.global

import com.obsabex.global.http.entity.resp.HomeActivityResp
import com.obsabex.global.http.entity.resp.HomeBannerResp
import com.obsabex.global.http.entity.resp.HomeCategoryResp
import com.obsabex.global.http.entity.resp.HomeEntryResp
import com.obsabex.global.http.entity.resp.HomeLimitResp
import com.obsabex.global.http.entity.resp.HomePieceResp
import com.obsabex.global.http.entity.resp.HomeSuggestResp
import com.obsabex.global.http.entity.resp.ProdListResp
import com.obsabex.global.http.entity.resp.RecruitResp
import com.obsabex.network.WGHttp
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Keeps generic parameter types such as Map<String, Any> free of Kotlin's wildcard variance, so
 * Retrofit sees exactly the declared types.
 */
@JvmSuppressWildcards
interface HomeApi {

    companion object {
        fun getApi(): HomeApi {
            return WGHttp.createService(HomeApi::class.java)
        }
    }

    // 首页广告轮播
    @POST("/doc/api/common/bannerSuggest/suggestBannerV1.json")
  fun getHomeBanner(@Body body: Map<String, Any>): Call<HomeBannerResp?>

    // 猜你喜欢
    @POST("doc/api/common/suggestItem/homeSuggestItem.json")
    fun getHomeProducts(@Body body: Pair<String, Int>): Call<ProdListResp>

    // 首页推荐
    @POST("doc/api/common/suggest_item/indexActivityItemSuggestNew.json")
    fun getHomeSuggest(@Body body: Empty): Call<HomeSuggestResp>

    /**
     * Retrofit resolves a path with a leading slash against the host root and drops any path in
     * the base URL; paths without one, like the next, are appended to the base URL's path.
     */
    @POST("/doc/api/common/indexCustomConfig/indexCustomConfigV1.json")
    fun getHomePieces(@Body body: Map<String, Any>): Call<HomePieceResp>

    @POST("doc/api/common/suggestItem/suggestItem.json")
    fun getRecruits(@Body body: Pair<String, String>): Call<RecruitResp>

    // 首页限时推荐
    @POST("doc/api/common/suggestItem/flashPromotionSuggest.json")
    fun getHomeLimit(@Body body: Empty): Call<HomeLimitResp>

    @POST("doc/api/common/suggest_item/catsItemSuggestFromIndex.json")
    fun getHomeCategories(@Body body: Empty): Call<HomeCategoryResp>

    @POST("doc/api/common/activity/findHomeActivity.json")
    fun getHomeEntry(@Body body: Empty): Call<HomeEntryResp>

    @POST("doc/api/common/activity/findNewUserActivity.json")
    fun getNewUserActivity(@Body body: Empty): Call<HomeActivityResp>

}
