/*
 * Describes one team in a PK listing; owner is the only mutable field, so callers can flag a team
 * after parsing.
 */
package com.obsabex.global.http.entity.bean

class GdPkTeam(
    val id: Long,
    val bonus: Int,
    val itemId: Long,
    val rounds: String,
    val teamName: String,
    val userAvatarUrl: String,
    val points: Int,
    val reward: Int,
    val status: Int,
    var owner: Boolean
)
