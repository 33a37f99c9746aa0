/*
 * Carries pre-order data: an optional address, verification info, main order and sub-orders,
 * usable coupons, full-reduction offers and deposit amounts. Every list and most amounts are
 * nullable, while flag, the prices, payType, allStarItem and success are not.
 */
package com.obsabex.global.http.entity.bean

class OrderPre(
        val address: AddressInfo?,
        val verified: AuthInfo?,
        val flag	    	:	Int			,		// 是否有效
        val freightPrice	:	Long		,		// 运费金额
        val itemPrice      :	Long		,      // 商品金额
        val payType	    :	Int			,		// 支付方式
        val mainOrder: OrderInfo?,
        val subOrderList: List<SubOrder>?,

        val memberCouponList	: List<CouponInfo>?,			// 可用优惠券信息列表
        val fullReductionList: List<Reduction>?, // 满减优惠券
        val preDeposit: Long?, // 可用会员预存款
        val totalFullReducePrice: Long?, // 满减金额
        val starCardDeposit: Long?, // 可用星卡额度
        val allStarItem:    Boolean,    // 是否全星品
        val success:	Boolean
)
