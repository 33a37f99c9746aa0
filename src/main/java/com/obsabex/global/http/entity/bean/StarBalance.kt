/*
 * Holds an amount plus mid and two nullable strings.
 */
package com.obsabex.global.http.entity.bean

class StarBalance(
    val amount : Long,
    val applyType : String?,
    val mid : Long,
    val orderNo : String?
) {
}
