/*
 * Declares the mall's HTTP endpoints as a Retrofit service, each one a POST whose body is a map, a
 * single key-value Pair or an Empty object. createApi on the companion has WGHttp build the
 * implementation. Every method returns an unexecuted Call, which the caller must execute or
 * enqueue once. Categories and brands are queried with Map<String, Long>, item listings with
 * Map<String, Any> so that mixed value types can be sent, and most single-parameter calls with a
 * Pair.
 */
package com.obsabex.global

import com.obsabex.global.http.entity.bean.GroupItem
import com.obsabex.global.http.entity.bean.ProdTerms
import com.obsabex.global.http.entity.resp.CategoryBrandResp
import com.obsabex.global.http.entity.resp.CategoryRecommendResp
import com.obsabex.global.http.entity.resp.CategoryResp
import com.obsabex.global.http.entity.resp.CollectionListResp
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.http.entity.resp.ProdDetailResp
import com.obsabex.global.http.entity.resp.ProdDetailSaleCount
import com.obsabex.global.http.entity.resp.ProdListResp
import com.obsabex.global.http.entity.resp.StarBalanceResp
import com.obsabex.global.http.entity.resp.StarItemResp
import com.obsabex.global.http.entity.resp.StarTipsResp
import com.obsabex.network.WGHttp
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Stops Kotlin from emitting wildcard types such as ? extends Object for Map<String, Any> in the
 * Java signatures, because Retrofit rejects wildcards in parameter types.
 */
@JvmSuppressWildcards
interface MallApi {
    companion object ApiHolder {
        /**
         * The implementation and the HTTP setup both come from WGHttp.createService.
         */
        fun createApi(): MallApi {
            return WGHttp.createService(MallApi::class.java)
        }
    }

    @POST("doc/api/common/pageHome/findCategoryByPid.json")
    fun queryCategories(@Body parameter: Map<String, Long>): Call<CategoryResp?>

    @POST("doc/api/common/pageHome/findCategoryByPidV1.json")
    fun queryBrands(@Body parameter: Map<String, Long>): Call<CategoryBrandResp?>

    @POST("doc/api/common/pageHome/findRecommendItemByCatId.json")
    fun queryRecommendItems(@Body parameter: Map<String, Any>): Call<ProdListResp>

    @POST("doc/api/common/pageHome/findItemByCatId.json")
    fun queryItems(@Body parameter: Map<String, Any>): Call<ProdListResp>

    @POST("doc/api/common/pageHome/findItemByCatIdOrBrandId.json")
    fun queryItemsByCatOrBrand(@Body parameter: Map<String, Any>): Call<ProdListResp?>

    /**
     * Some Pair values are nullable (Long?, String?, Int?), so how a null value is written into
     * the body is left to the configured converter.
     */
    @POST("doc/api/common/suggest_item/catRecommendPicByCatId.json")
    fun queryCatRecommendPics(@Body parameter: Pair<String, Long?>): Call<CategoryRecommendResp>

    @POST("doc/api/common/service/findService.json")
    fun queryServices(@Body p: Pair<String, Long>): Call<CommonList<ProdTerms>>

    @POST("doc/api/common/suggestItem/suggestItemByOrder.json")
    fun querySuggestItems(@Body parameter: Pair<String, String?>): Call<ProdListResp>

    /**
     * openGroup, addCollect and deleteCollect return an Empty body, so only the outcome of the
     * call carries information.
     */
    @POST("doc/api/common/auth/groupBuy/openGroup")
    fun openGroup(@Body pair: Pair<String, Long>): Call<Empty>

    @POST("doc/api/app/item/salesVolume.json")
    fun querySalesVolume(@Body parameter: Pair<String, Long>): Call<ProdDetailSaleCount>

    @POST("doc/api/app/auth/memberCollect/addCollect.json")
    fun addCollect(@Body parameter: Pair<String, Long?>): Call<Empty?>

    @POST("doc/api/app/auth/memberCollect/searchCollect.json")
    fun searchCollect(@Body parameter: Pair<String, Int>): Call<CollectionListResp>

    @POST("doc/api/app/auth/memberCollect/deleteCollect.json")
    fun deleteCollect(@Body parameter: Pair<String, Long?>): Call<Empty?>

    @POST("doc/api/common/starCardCharge/queryStarItems.json")
    fun queryStarItems(@Body parameter: Pair<String, Int?>): Call<ProdListResp>

    @POST("doc/api/app/auth/starCardCharge/findStarCardChargeTip.json")
    fun queryStarCardTip(@Body parameter: Pair<String, String?>): Call<StarTipsResp>

    /**
     * queryVirtualItems and queryDepositBalance take no parameters, so an Empty object is posted
     * as the body.
     */
    @POST("doc/api/app/auth/starCardCharge/findVirtualItemForStarCharge.json")
    fun queryVirtualItems(@Body parameter: Empty): Call<StarItemResp>

    @POST("doc/api/app/auth/starCardCharge/findDepositBalanceByMid.json")
    fun queryDepositBalance(@Body body: Empty): Call<StarBalanceResp>

    @POST("doc/api/app/item/detail.json")
    fun queryItemDetail(@Body parameter: Pair<String, Long>): Call<ProdDetailResp>

    @POST("doc/api/common/auth/groupBuy/findMyGroupBuyItems")
    fun queryMyGroupBuyItems(@Body parameter: Pair<String, Int>): Call<CommonList<GroupItem>>

    @POST("doc/api/common/auth/groupBuy/findGroupBuyItemsByDate")
    fun queryGroupBuyItems(@Body parameter: Pair<String, Int>): Call<CommonList<GroupItem>>

}
