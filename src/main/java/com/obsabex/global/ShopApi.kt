/*
 * Declares Retrofit POST endpoints for a member's shop. They list styles and read the caller's own
 * or another shop's home, info, modes and material. They also write those through add-or-update
 * calls, reorder and delete modes, and search for items to place in the shop. Bodies take four
 * shapes: Empty, a Pair, a string-keyed map or ModuleSortReq. Reads return typed response classes
 * or CommonList<ShopProd>, and writes return Call<Empty>. Callers get the implementation from
 * getService and run each Call themselves.
 */
package com.obsabex.global

import com.obsabex.global.http.entity.bean.ShopProd
import com.obsabex.global.http.entity.req.ModuleSortReq
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.http.entity.resp.ShopInfoResp
import com.obsabex.global.http.entity.resp.ShopModeResp
import com.obsabex.global.http.entity.resp.ShopModuleResp
import com.obsabex.global.http.entity.resp.ShopPoolResp
import com.obsabex.global.http.entity.resp.ShopResp
import com.obsabex.global.http.entity.resp.ShopStuffResp
import com.obsabex.network.WGHttp
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Without this, Kotlin would emit wildcard types for generic parameters such as Map<String, Any>,
 * and Retrofit rejects parameter types that contain wildcards.
 */
@JvmSuppressWildcards
interface ShopApi {
    @POST("doc/api/app/auth/memberShop/shopStyleList.json")
    fun getShopStyleList(@Body body: Empty): Call<ShopModeResp>

    @POST("doc/api/app/auth/memberShop/findMyShopMode.json")
    fun findMyShopMode(@Body body: Pair<String,Long>): Call<ShopModuleResp>

    @POST("doc/api/app/auth/memberShop/findMyShopMaterial.json")
    fun findMyShopMaterial(@Body body: Pair<String,Long>): Call<ShopStuffResp>

    @POST("doc/api/app/auth/memberShop/findMyShopHome.json")
    fun findMyShopHome(@Body body: Empty): Call<ShopResp>

    @POST("doc/api/app/auth/memberShop/findOtherShopHome.json")
    fun findOtherShopHome(@Body body: Pair<String,Long?>): Call<ShopResp>

    @POST("doc/api/app/auth/memberShop/findMyShopInfo.json")
    fun findMyShopInfo(@Body body: Pair<String,Long?>): Call<ShopInfoResp>

    @POST("doc/api/app/auth/memberShop/addOrUpdateShopMaterial.json")
    fun addOrUpdateShopMaterial(@Body body: Map<String,@JvmSuppressWildcards Any>): Call<Empty>

    @POST("doc/api/app/auth/memberShop/addOrUpdateShopInfo.json")
    fun addOrUpdateShopInfo(@Body body: Map<String,@JvmSuppressWildcards Any>): Call<Empty>

    @POST("doc/api/app/auth/memberShop/addOrUpdateShopMode.json")
    fun addOrUpdateShopMode(@Body body: Map<String,@JvmSuppressWildcards Any>): Call<Empty>

    @POST("doc/api/app/auth/memberShop/updateShopMaterialDisplay.json")
    fun updateShopMaterialDisplay(@Body body: Map<String,@JvmSuppressWildcards Any>): Call<Empty>

    @POST("doc/api/app/auth/memberShop/updateShopModeSort.json")
    fun updateShopModeSort(@Body body: ModuleSortReq): Call<Empty>

    @POST("doc/api/app/auth/memberShop/searchItemInit.json")
    fun searchItemInit(@Body body: Empty): Call<ShopPoolResp>

    /**
     * Shares its name with SearchApi.searchItems, but it posts to a different path and returns
     * ShopProd rather than ProductionInfo.
     */
    @POST("doc/api/app/auth/memberShop/searchItem.json")
    fun searchItems(@Body body: Map<String,@JvmSuppressWildcards Any>):Call<CommonList<ShopProd>>

    @POST("doc/api/app/auth/memberShop/deleteShopMode.json")
    fun deleteShopMode(@Body body: Pair<String,Long>):Call<Empty>

    @POST("doc/api/app/auth/memberShop/searchActivityItem.json")
    fun searchActivityItem(@Body body: Pair<String,String?>):Call<CommonList<ShopProd>>


    companion object {

        // Each call asks WGHttp.createService for the service; any caching is up to WGHttp.
        fun getService() = WGHttp.createService(ShopApi::class.java)

    }

}
