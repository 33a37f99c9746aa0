/*
 * Holds one refund record for an order as read-only values; the prices are whole numbers that the
 * refund screen divides by 100 before showing them.
 */
package com.obsabex.global.http.entity.bean

class OrderRefund(
    val actualPrice: Int,
    val checkMessage: String,
    val id: String,
    val itemPrice: Int,
    val createTime: Long,
    val operateTime: Long,
    val editTime: Long,
    val operateUser: String,
    val orderNo: String,
    val orderReturnDetailList: List<OrderSkuInfo>?,
    val payType: Int,
    val reason: String,
    val returnStatus: Int,
    val returnType: Int,
    val subOrderNo: String
) {

}
