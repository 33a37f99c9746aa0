/*
 * Declares Retrofit endpoints for previewing and confirming goods collection, for listing, adding,
 * transferring and finding coupons, and for looking up a member. Each method only builds a Call,
 * and nothing is sent until the caller executes or enqueues it. @JvmSuppressWildcards keeps
 * parameter types such as Map<String, Any> free of "? extends" wildcards in the signatures
 * Retrofit reads by reflection. addMemberCoupon's path starts with a slash, so Retrofit resolves
 * it from the host root rather than below any path in the base URL.
 */
package com.obsabex.global

import com.obsabex.global.http.entity.bean.CouponInfo
import com.obsabex.global.http.entity.bean.ShopProd
import com.obsabex.global.http.entity.bean.VouchersInfo
import com.obsabex.global.http.entity.req.PreOrder
import com.obsabex.global.http.entity.req.RealOrder
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.http.entity.resp.CouponAddResp
import com.obsabex.global.http.entity.resp.CouponFindResp
import com.obsabex.global.http.entity.resp.LoginResp
import com.obsabex.global.http.entity.resp.OrderPreResp
import com.obsabex.network.WGHttp
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 订单API
 */
@JvmSuppressWildcards
interface OrderApi {

    /**
     * 收货订单预览
     */
    @POST("doc/api/common/auth/order/previewOrderTakeGoods.json")
    fun previewTakeGoodsOrder(@Body order: PreOrder): Call<OrderPreResp>

    /**
     * 收货确认
     */
    @POST("doc/api/common/auth/order/takeGoodsConfirm.json")
    fun confirmTakeGoods(@Body order: RealOrder): Call<Empty>

    /**
     * 获取优惠券
     */
    @POST("doc/api/common/auth/coupon/coupons.json")
    fun listCoupons(@Body param: Map<String, Int>) : Call<CommonList<CouponInfo>>

    /**
     * Looks up a member. The body is a Pair that the converter serializes into the request.
     */
    @POST("member/login/getMemberByIdOrMobile")
    fun loginMember(@Body params: Pair<String, String>) : Call<LoginResp>


    /**
     * 获取兑换券
     */
    @POST("doc/api/common/auth/takeGoodsCoupon/findTakeGoodsCoupons.json")
    fun findTakeGoodsCoupons(@Body param: Map<String, Int>) : Call<CommonList<VouchersInfo>>

    /**
     * 添加优惠券
     */
    @POST("/doc/api/common/auth/coupon/addMemberCoupon.json")
    fun addMemberCoupon(@Body param: Pair<String, Long>) : Call<CouponAddResp>

    /**
     * 转赠优惠券
     */
    @POST("doc/api/common/auth/takeGoodsCoupon/transfer.json")
    fun transferTakeGoodsCoupon(@Body body: Map<String, Long>) : Call<Empty>

    /**
     * 根据商品id获取优惠券
     */
    @POST("doc/api/common/auth/coupon/findCouponsByItemId.json")
    fun findCouponsByItemId(@Body param: Pair<String, Long>) : Call<CouponFindResp>


    /**
     * 兑换码匹配列表
     */
    @POST("doc/api/common/auth/takeGoodsCoupon/findItemListByRedemptionCode.json")
    fun findItemsByRedemptionCode(@Body param: Map<String, Any>) : Call<CommonList<ShopProd>>

    /**
     * Adds a coupon to the member through a transfer. The map values are sent as longs in the
     * request body.
     */
    @POST("doc/api/common/auth/transferCoupon/addMemberCouponByTransfer.json")
    fun addMemberCouponByTransfer(@Body param: Map<String, Long>) : Call<Empty>

    companion object {
        // Delegates creation of the service instance to WGHttp.createService, so its base URL and
        // client come from there.
        fun getApi(): OrderApi {
            return WGHttp.createService(OrderApi::class.java)
        }
    }
}
