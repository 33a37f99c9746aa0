/*
 * Declares Retrofit endpoints for order, cart, express and refund calls, each a POST to a path
 * under doc/api/common/auth whose body is a request bean, a map, a Pair or Empty. Each method
 * returns an unexecuted Call, so the caller chooses execute or enqueue, and the converter of the
 * service built by WGHttp turns the reply into the declared type. The companion's create builds
 * the service from this interface.
 */
package com.obsabex.global

import com.obsabex.global.http.entity.bean.RefundInfo
import com.obsabex.global.http.entity.req.DeleteAll
import com.obsabex.global.http.entity.req.OrderRefundReq
import com.obsabex.global.http.entity.req.PreOrder
import com.obsabex.global.http.entity.req.RealOrder
import com.obsabex.global.http.entity.resp.CartCountResp
import com.obsabex.global.http.entity.resp.CartListResp
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.http.entity.resp.ExpressResp
import com.obsabex.global.http.entity.resp.OrderCountResp
import com.obsabex.global.http.entity.resp.OrderListResp
import com.obsabex.global.http.entity.resp.OrderPayResp
import com.obsabex.global.http.entity.resp.OrderPreResp
import com.obsabex.global.http.entity.resp.OrderResp
import com.obsabex.global.http.entity.resp.OrderSubResp
import com.obsabex.global.http.entity.resp.OrderTransResp
import com.obsabex.global.http.entity.resp.ReturnDetailResp
import com.obsabex.global.http.entity.resp.ReturnResp
import com.obsabex.network.WGHttp
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Kotlin would otherwise emit wildcard types such as Map<String, ? extends Object> for the
 * Map<String, Any> parameters, and Retrofit rejects parameter types containing wildcards when it
 * builds the service.
 */
@JvmSuppressWildcards
interface OrderApi2 {

    //预览订单
    @POST("doc/api/common/auth/order/previewOrder399.json")
    fun previewOrder(@Body body: PreOrder): Call<OrderPreResp>

    //提交订单
    @POST("doc/api/common/auth/order/submitOrder399New.json")
    fun submitOrder(@Body body: RealOrder): Call<OrderPayResp>

    //获取购物车列表
    @POST("doc/api/common/auth/memberShoppingCart/findMemberShoppingCartV1")
    fun findCart(@Body body: Empty): Call<CartListResp>

    //加入购物车或更改数量
    @POST("doc/api/common/auth/memberShoppingCart/saveOrUpdate")
    fun saveCart(@Body body: Map<String, Any>): Call<Empty>

    //获取订单详情
    @POST("doc/api/common/auth/order/detail.json")
    fun getOrderDetail(@Body body: Pair<String, String>): Call<OrderResp>

    //预览大时间活动订单
    @POST("doc/api/common/auth/bigTimeOrder/previewOrder.json")
    fun previewBigTimeOrder(@Body body: PreOrder): Call<OrderPreResp>

    //提交大时间活动订单
    @POST("doc/api/common/auth/bigTimeOrder/submitOrder.json")
    fun submitBigTimeOrder(@Body body: RealOrder): Call<OrderPayResp>

    //获取购物车数量
    @POST("doc/api/common/auth/memberShoppingCart/countShoppingCartNum.json")
    fun countCartItems(@Body body: Empty): Call<CartCountResp>

    //支付订单
    @POST("doc/api/common/auth/order/payOrderNew.json")
    fun payOrder(@Body body: Map<String, Any>): Call<OrderPayResp>

    //确认订单
    @POST("doc/api/common/auth/order/confirm.json")
    fun confirmOrder(@Body body: Pair<String, String>): Call<Empty>

    //预览普通订单
    @POST("doc/api/common/auth/order/previewOrder.json")
    fun previewNormalOrder(@Body body: PreOrder): Call<OrderPreResp>

    //提交普通订单
    @POST("doc/api/common/auth/order/submitOrderNew.json")
    fun submitNormalOrder(@Body body: RealOrder): Call<OrderPayResp>

    /**
     * Takes only an Empty body, unlike getExpress below, which posts a Pair and returns
     * OrderTransResp.
     */
    @POST("doc/api/common/auth/order/allExpress.json")
    fun getAllExpress(@Body body: Empty): Call<ExpressResp>

    /**
     * Posts to subOrderNoProgress with a map the caller builds and parses the reply as
     * ReturnDetailResp.
     */
    @POST("doc/api/common/auth/order/subOrderNoProgress.json")
    fun getReturnDetail(@Body body: Map<String, Any>): Call<ReturnDetailResp>

    /**
     * Like getOrderDetail, confirmOrder, querySubOrder and getExpress, takes a single Pair<String,
     * String> body; how a Pair is written to JSON depends on the converter in use.
     */
    @POST("doc/api/common/auth/order/cancel.json")
    fun cancelOrder(@Body body: Pair<String, String>): Call<Empty>

    @POST("doc/api/common/auth/order/countBuyerSubOrderByBuyerId.json")
    fun countBuyerOrders(@Body body: Empty): Call<OrderCountResp>

    /**
     * Replies with Empty, so the outcome is seen only through the call succeeding or failing, not
     * through a payload.
     */
    @POST("doc/api/common/auth/order/prechargeConfirm.json")
    fun prechargeConfirm(@Body body: Map<String, Any>): Call<Empty>

    @POST("doc/api/common/auth/order/querySubOrder.json")
    fun querySubOrder(@Body body: Pair<String, String>): Call<OrderSubResp>

    @POST("doc/api/common/auth/order/updateConsigneeAddressByOrderNo.json")
    fun updateConsigneeAddress(@Body body: Map<String, Any>): Call<Empty>

    //删除购物车中的一个或多个
    @POST("doc/api/common/auth/memberShoppingCart/deleteId.json")
    fun deleteCartItem(@Body body: Pair<String, Long>): Call<Empty>

    /**
     * Bulk counterpart of deleteCartItem: takes a DeleteAll bean, whereas the single delete takes
     * a Pair<String, Long>.
     */
    @POST("doc/api/common/auth/memberShoppingCart/deleteIds.json")
    fun deleteCartItems(@Body body: DeleteAll): Call<Empty>

    //提交退货物流信息
    @POST("doc/api/common/auth/order/submitOrderReturnDetailLogistics.json")
    fun submitReturnLogistics(@Body body: Map<String, Any>): Call<Empty>

    @POST("doc/api/common/auth/order/expressNew.json")
    fun getExpress(@Body body: Pair<String, String>): Call<OrderTransResp>

    /**
     * Map values are typed Int, so this body and the one for queryReturnOrders can carry only
     * integer fields; Int maps to a final Java type, so no wildcard arises here.
     */
    @POST("doc/api/common/auth/order/query.json")
    fun queryOrders(@Body body: Map<String, Int>): Call<OrderListResp>

    /**
     * The only endpoint with a generic response type; the converter must resolve
     * CommonList<RefundInfo> in full for the list items to parse as RefundInfo.
     */
    @POST("doc/api/common/auth/order/queryReturnOrder.json")
    fun queryReturnOrders(@Body body: Map<String, Int>): Call<CommonList<RefundInfo>>

    @POST("doc/api/common/auth/order/cancelRefunds.json")
    fun cancelRefunds(@Body body: Map<String, Any>): Call<Empty>

    //申请退款
    @POST("doc/api/common/auth/order/refunds.json")
    fun applyRefund(@Body body: OrderRefundReq): Call<ReturnResp>

    /**
     * Named companion, so Java reaches it as OrderApi2.PROVIDER.create() while Kotlin can call
     * OrderApi2.create().
     */
    companion object PROVIDER {
        // Each call asks WGHttp.createService for a service; reuse the result rather than calling
        // create() per request.
        fun create(): OrderApi2 = WGHttp.createService(OrderApi2::class.java)
    }

}
