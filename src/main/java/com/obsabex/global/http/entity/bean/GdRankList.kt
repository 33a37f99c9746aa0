/*
 * Wraps the list of top GdPkTeam entries for a ranking.
 */
package com.obsabex.global.http.entity.bean

class GdRankList(
    val topTeam: List<GdPkTeam>
)
