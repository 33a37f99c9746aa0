/*
 * Sales ranking row with nullable identity fields; only ranking is mutable and starts at zero.
 */
package com.obsabex.global.http.entity.bean

class RankingSales(
    val avatar: String?,
    val incomePrice: Long?,
    val itemId: Long?,
    val mid: Long?,
    val nickName: String?,
    val salesNum: Int,
    val salesPrice: Long
) {
    var ranking: Int = 0
}
