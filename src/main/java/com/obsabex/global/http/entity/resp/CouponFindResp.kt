/*
 * Splits coupons into two nullable lists, one received and one not received.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.CouponInfo

class CouponFindResp(
    val receivedCouponVO: List<CouponInfo>?,
    val notReceiveCouponVO: List<CouponInfo>?
)
