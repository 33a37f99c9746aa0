/*
 * Collects a team's GdRound entries with an optional ranking label and a total bonus.
 */
package com.obsabex.global.http.entity.bean

class GdRoundList(
    val ranking: String?,
    val allBonus: Long,
    val list: List<GdRound>?
)
