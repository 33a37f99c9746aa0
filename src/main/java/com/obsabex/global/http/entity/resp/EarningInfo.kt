package com.obsabex.global.http.entity.resp

/**
 * 收益明细
 */
class EarningInfo(
    val allCount: Long,
    val code: String,
    val monthCount: Long,
    val name: String
)
