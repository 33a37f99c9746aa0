package com.obsabex.global.http.entity.bean

/**
 * @class describe 成为vip的订单信息
 */
class VipOrderInfo(
    val buyerAvatar: String,
    val buyerId: Long,
    val buyerNickName: String,
    val commissionPrice: Long,
    val commssionStatus: String,
    val createTime: Long,
    val orderNo: String
)
