/*
 * Holds one flash promotion's id, name and price, with its start and end times as Long values.
 */
package com.obsabex.global.http.entity.bean

class FlashBuy(
    val endDate: Long,
    val flashPromotionId: Long,
    val flashPromotionPrice: Long,
    val name: String,
    val startDate: Long
)
