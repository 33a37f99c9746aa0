/*
 * Holds one coupon record from the HTTP layer; amount() and threshold() pass denomination and
 * thresholdPrice through PriceFormatter.formatPrice for display.
 */
package com.obsabex.global.http.entity.bean

import com.obsabex.global.util.PriceFormatter

class CouponInfo(
    val couponId: Long,
    val activityId: Long?,
    val couponType: Int,
    val createTime: Long,
    val denomination: Long,
    val editTime: Long,
    val endDate: Long,
    val itemIds: List<Long>?,
    val id: Long,
    val mid: Long,
    val sourceMid: Long?,
    val sourceNickName: String?,
    val name: String,
    val orderNo: String,
    val remark: String,
    val startDate: Long,
    val thresholdPrice: Long,
    val transfer: Boolean,
    var received: Boolean,
    var used: Boolean
) {
    /**
     * Kept outside the constructor, so every instance starts false regardless of the parsed data.
     */
    var showRemark: Boolean = false

    fun amount(): String {
        return PriceFormatter.formatPrice(denomination, "")
    }

    fun threshold(): String {
        return PriceFormatter.formatPrice(thresholdPrice, "")
    }
}
