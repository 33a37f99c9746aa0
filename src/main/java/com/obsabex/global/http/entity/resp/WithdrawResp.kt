/*
 * Holds an amount and two Int flags; canEdit and hasInfo are true only for 1.
 */
package com.obsabex.global.http.entity.resp

class WithdrawResp(val withdrawableAmount: Long, val withdrawinfoStatus: Int) {

    var changeState = 0

    fun canEdit(): Boolean {
        return this.changeState == 1
    }

    fun hasInfo(): Boolean {
        return this.withdrawinfoStatus == 1
    }
}
