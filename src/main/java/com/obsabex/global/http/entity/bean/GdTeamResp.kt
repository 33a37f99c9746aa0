/*
 * Wraps a nullable goldenAgeTeam, so a response may carry no team at all.
 */
package com.obsabex.global.http.entity.bean

class GdTeamResp(
    val goldenAgeTeam: GdTeamInfo?
)
