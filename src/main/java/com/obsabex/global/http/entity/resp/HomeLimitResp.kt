/*
 * Models flash-sale slots, each with a current flag, its products, a time window and a mutable
 * limitDate that sits outside the constructor.
 */
package com.obsabex.global.http.entity.resp

/**
 * 首页限时抢购
 */
class HomeLimitResp(
    val list: List<LimitInfo>?
) {

    class LimitInfo(
        val current: Boolean,
        val promotionItemList: List<LimitProdInfo>?,
        val flashPromotion: LimitTimeInfo?
    ) {
        /**
         * Starts null and no constructor sets it, so readers must null-check it.
         */
        var limitDate: LimitDateInfo? = null
    }

    class LimitTimeInfo(
        val createTime: Long,
        val editTime: Long,
        val id: Long,
        val name: String,
        val startDate: Long,
        val endDate: Long
    )

    /**
     * Prices are held as Long values; percentage is paired with its text form percentageMsg.
     */
    class LimitProdInfo(
        val endDate: Long,
        val flashPromotionId: Long,
        val flashPromotionPrice: Long, // 秒杀价格
        val promotionImage: String?,
        val itemId: Long,
        val marketPrice: Long, // 原价
        val memberPrice: Long, // 会员折扣价格
        val name: String,
        val title: String?,
        val percentage: Int, // 已售卖百分比
        val percentageMsg: String, // 已售卖百分比 文字
        val sales: Int, // 已售卖
        val picUrl: String?,
        val showPrice: Long,
        val startDate: Long
    )
}
