/*
 * Holds a PK outcome: the competing GdPkTeam entries, result and status codes, start and end
 * times, and the next trailer's amount and time.
 */
package com.obsabex.global.http.entity.bean

class GdPkResult(
    val list: List<GdPkTeam>,
    val pkAmount: String,
    val pkResult: Int,
    val pkStartTime: Long,
    val pkEndTime: Long,
    val pkRound: String?,
    val teamStatus: Int,
    val nextTrailerAmount: String,
    val nextTrailerTime: Long
)
