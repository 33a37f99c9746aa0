/*
 * Records one round for a team: its id, team id, PK time, round label, score, bonus and outcome.
 */
package com.obsabex.global.http.entity.bean

class GdRound(
    //奖金
    val bonus: Long,
    val id: Int,
    val pkTime: Long,
    //第几轮
    val rounds: String,
    //积分
    val score: Int,
    val teamId: Int,
    //是否胜利
    val victory: Boolean
)
