/*
 * Carries a single message string, declared non-nullable.
 */
package com.obsabex.global.http.entity.resp

class CouponAddResp(
    val message: String
)
