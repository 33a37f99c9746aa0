/*
 * Wraps nullable earnings together with a nullable description; the earnings hold Long totals plus
 * a list of entries.
 */
package com.obsabex.global.http.entity.resp

/**
 * 收益明细
 */
class EarningListResp(
    val income: EarningList?,
    val desc: String?
) {

    class EarningList(
        val all: Long, // 累计收益
        val list: List<EarningInfo>?,
        val mid: Long,
        val month: Long, // 本月收益
        val today: Long
    )
}
