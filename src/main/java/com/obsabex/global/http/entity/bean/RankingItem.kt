/*
 * Ranked product entry within an activity; getCover returns the first picture URL, or an empty
 * string when picUrls is empty.
 */
package com.obsabex.global.http.entity.bean

class RankingItem(
    val activityId: Long,
    val enable: Boolean,
    val endDate: Long,
    val itemId: Long,
    val marketPrice: Long,
    val memberPrice: Long,
    val name: String,
    val over: Boolean,
    val picUrls: List<String>,
    val showPrice: Long,
    val startDate: Long
) {
    fun getCover(): String = if (picUrls.isNullOrEmpty()) "" else picUrls[0] ?: ""
}
