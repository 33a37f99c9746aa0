/*
 * Holds one group-buy activity's item id, enabled flag and current, start and end dates.
 */
package com.obsabex.global.http.entity.bean

class GroupBuy(
    val currentDate: Long,
    val enable: Boolean,
    val endDate: Long,
    val groupBuyActivityId: Long,
    val itemId: Long,
    val startDate: Long
)
