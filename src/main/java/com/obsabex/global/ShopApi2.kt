/*
 * Declares Retrofit POST endpoints for member shop items, tax and signing checks, withdrawals and
 * their records, income and sales statistics, activities, customers and prepayment. Each method
 * sends its argument as the request body and returns a Call that the caller must execute or
 * enqueue. Endpoints that need no input still take an Empty body. provide() builds an
 * implementation through WGHttp.createService.
 */
package com.obsabex.global

import com.obsabex.global.http.entity.bean.AccountInfo
import com.obsabex.global.http.entity.bean.CustomInfo
import com.obsabex.global.http.entity.bean.VipOrderInfo
import com.obsabex.global.http.entity.bean.WithdrawInfo
import com.obsabex.global.http.entity.req.VipShopReq
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.http.entity.resp.EarningListResp
import com.obsabex.global.http.entity.resp.EarningResp
import com.obsabex.global.http.entity.resp.RechargeResp
import com.obsabex.global.http.entity.resp.SellResp
import com.obsabex.global.http.entity.resp.ShopListResp
import com.obsabex.global.http.entity.resp.SignResp
import com.obsabex.global.http.entity.resp.StatResp
import com.obsabex.global.http.entity.resp.TaxResp
import com.obsabex.global.http.entity.resp.WithdrawInfoResp
import com.obsabex.global.http.entity.resp.WithdrawResp
import com.obsabex.network.WGHttp
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Keeps generic parameter types such as Map<String, Any> free of Java wildcards in the reflected
 * signatures that Retrofit reads to pick body converters.
 */
@JvmSuppressWildcards
interface ShopApi2 {

    /**
     * The paths have no leading slash, so Retrofit resolves them relative to the base URL,
     * including any path it carries.
     */
    @POST("doc/api/app/auth/memberShop/searchMemberShopItem.json")
    fun searchShopItem(@Body commonReq: Empty): Call<ShopListResp>

    @POST("doc/api/app/auth/memberShop/addMemberShopItem.json")
    fun addShopItem(@Body pair: Pair<String, Long>): Call<Empty>

    @POST("doc/api/app/auth/memberShop/updateMemberShopItem.json")
    fun updateShopItem(@Body pair: VipShopReq): Call<Empty>

    @POST("doc/api/app/auth/memberShop/deleteMemberShopItem.json")
    fun deleteShopItem(@Body pair: Pair<String, Long>): Call<Empty>

    @POST("member/auth/gongmall/getTaxInfo")
    fun getTaxInfo(@Body pair: Pair<String, Long>): Call<TaxResp>

    @POST("member/auth/gongmall/checkSign")
    fun checkSign(@Body empty: Empty): Call<SignResp>

    @POST("member/auth/withdrawal_record/queryWithdrawableAmount")
    fun queryWithdrawableAmount(@Body empty: Empty): Call<WithdrawResp>

    /**
     * The key/value pair here carries an Int, while the shop item and withdrawal calls use Long
     * values.
     */
    @POST("member/auth/withdrawal_record/queryMemberWithdrawalRecord")
    fun queryWithdrawalRecord(@Body pair: Pair<String, Int>): Call<CommonList<WithdrawInfo>>

    /**
     * These Map bodies let callers send any set of string keys without a dedicated request class.
     */
    @POST("member/auth/apply_promotion_record/add")
    fun addPromotionRecord(@Body pair: Map<String, String>): Call<Empty>

    @POST("member/auth/center/memberOrderManage")
    fun manageOrders(@Body pair: Map<String, Int>): Call<CommonList<VipOrderInfo>>

    @POST("doc/api/common/suggestItem/newActivityList.json")
    fun listActivities(@Body pair: Empty): Call<CommonList<CustomInfo>>

    @POST("member/auth/center/countMemberIncomeV1")
    fun countIncome(@Body pair: Empty): Call<EarningListResp>

    @POST("member/auth/center/countMemberSell")
    fun countSell(@Body pair: Empty): Call<SellResp>

    @POST("member/auth/center/statistics")
    fun getStatistics(@Body pair: Empty): Call<StatResp>

    @POST("member/auth/center/searchMemberIncomeDetail")
    fun searchIncomeDetail(@Body pair: Pair<String, String>): Call<EarningResp>

    /**
     * Any as the value type allows mixed value types in one prepayment request.
     */
    @POST("doc/api/app/auth/precharge/payPrecharge.json")
    fun payPrecharge(@Body pair: Map<String, Any>): Call<RechargeResp>

    @POST("member/auth/withdrawal_record/apply")
    fun applyWithdrawal(@Body pair: Pair<String, Long>): Call<Empty>

    /**
     * Unlike most calls, this sends a whole WithdrawInfo bean as the body.
     */
    @POST("member/auth/withdrawal_record/addMemberPresentInfo")
    fun addPresentInfo(@Body tax: WithdrawInfo): Call<Empty>

    @POST("member/auth/withdrawal_record/getMemberPresentInfo")
    fun getPresentInfo(@Body pair: Empty): Call<WithdrawInfoResp>

    @POST("member/auth/center/findMyCustomers")
    fun findCustomers(@Body pair: Map<String, Int>): Call<CommonList<AccountInfo>>

    /**
     * Naming the companion ShopApiProvider still lets Kotlin callers write ShopApi2.provide().
     */
    companion object ShopApiProvider {
        fun provide(): ShopApi2 {
            return WGHttp.createService(ShopApi2::class.java)
        }
    }
}
