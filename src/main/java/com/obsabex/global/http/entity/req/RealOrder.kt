/*
 * Extends PreOrder with payType and optional ids; addressId becomes non-null.
 */
package com.obsabex.global.http.entity.req

/**
 * @class describe 获取支付信息
 */
class RealOrder(
    buySkus: List<PreOrderInfo>,
    val payType: Int,
    addressId: Long,
    /**认证码ID*/
    var memberVerifiedId: Long?,
    /**优惠券id*/
    var memberCouponId: Long?
) : PreOrder(buySkus, addressId) {
    /**
     * Always set to PreOrder.SOURCE_TYPE.
     */
    val sourceType = SOURCE_TYPE
}
