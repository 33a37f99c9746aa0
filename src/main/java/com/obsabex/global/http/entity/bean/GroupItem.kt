/*
 * Describes one group-buy item with its market, member and shown prices, sales count, pictures,
 * promotion URL and start and end dates.
 */
package com.obsabex.global.http.entity.bean

class GroupItem(
    val groupBuyActivityId: Long,
    val itemId: Long,
    val marketPrice: Long,
    val memberPrice: Long,
    val name: String,
    val picUrls: List<String>?,
    val promotionUrl: String,
    val showPrice: Long,
    val sellNum: Int,
    val title: String,
    val endDate: Long,
    val startDate: Long
)
