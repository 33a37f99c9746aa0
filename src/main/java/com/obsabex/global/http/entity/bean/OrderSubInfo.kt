/*
 * Holds one sub-order, tied to its main order through orderNo and identified by subOrderNo. It
 * also carries the supplier, warehouse code, prices and an optional list of OrderSkuInfo lines.
 */
package com.obsabex.global.http.entity.bean

class OrderSubInfo(
    val buyerId: Long,
    val countNumber: Int,
    val createTime: Long,
    val deliveryTime: Long,
    val confirmReceiveTime: Long?,
    val freightPrice: Long,
    val id: Long,
    val itemPrice: Long,
    val itemWeight: Int,
    val orderItemSkuList: List<OrderSkuInfo>?,
    val orderNo: String,
    val orderNum: Int,
    val orderStatus: Int,
    val orderType: String,
    val subOrderNo: String,
    val supplierId: Long,
    val whCode: String
)
