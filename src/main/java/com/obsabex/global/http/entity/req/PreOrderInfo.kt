package com.obsabex.global.http.entity.req

/**
 * Only skuId and amount are required; the four promotion and activity fields may be null.
 */
class PreOrderInfo(
    /**skuId*/
    var skuId: Long,
    /**购买数量*/
    var amount: Int,
    var promotionType: String?, // 促销类型
    var promotionActivityId: Long?,// 促销活动id
    var activityType: Int?,// 活动类型
    var activityId: Long? // 活动id
)
