/*
 * Holds one team's id, points, reward, status and name, plus an optional avatar and member list.
 */
package com.obsabex.global.http.entity.bean

class GdTeamInfo(
    val id: Long,
    val points: Int,
    val reward: Long,
    val status: Int,
    val teamName: String,
    val avatarUrl: String?,
    val member: List<GdMemberInfo>?
)
