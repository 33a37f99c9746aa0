/*
 * Holds one main order as immutable values: consignee details, timestamps, price amounts, status
 * codes and an optional SubOrder list; subCouponPrice splits the coupon amount evenly across the
 * sub-orders.
 */
package com.obsabex.global.http.entity.bean

class OrderInfo(
    val buyerId: Long,
    val buyerRemark: String,
    val consigneeAddress: String,
    val consigneeArea: String,
    val consigneeCity: String,
    val consigneeName: String,
    val consigneeProvince: String,
    val consigneeTele: String,
    val couponPrice: Long,
    val createTime: Long,
    val deliveryTime: Long,
    val confirmReceiveTime: Long?,		// 确认收货时间
    val editTime: Long,
    val freightPrice: Long,
    val id: Long,
    val identityCard: String,
    val itemPrice: Long,
    val memberCouponId: Long,
    val orderAbstract: String,
    val orderNo: String,
    val orderReturnStatus: Int,
    val orderStatus: Int,
    val orderType: String,
    val payPrice: Long,
    val payTime: Long,
    val payType: Int,
    val subOrderList: List<SubOrder>?,
    val subOrderNum: Int,
    val taxPrice: Long
) {
    /**
     * Uses integer division, so remainders are dropped: couponPrice 1000 with subOrderNum 3 gives
     * 333, and subOrderNum 0 throws ArithmeticException.
     */
    fun subCouponPrice(): Long{
        return couponPrice / subOrderNum
    }
}
