/*
 * Holds one Int order count and four Long totals from a response.
 */
package com.obsabex.global.http.entity.resp

class StatResp(val totalOrderNum: Int, val totalRevenue: Long, val totalSellPrice: Long,
               val todaySellPrice: Long, val preDeposit: Long)
