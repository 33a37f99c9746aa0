/*
 * Holds one member's id, name, avatar URL and integer power value.
 */
package com.obsabex.global.http.entity.bean

class GdMemberInfo(
    val memberId: Long,
    val memberName: String,
    val memberAvatarUrl: String,
    val memberPower: Int
)
