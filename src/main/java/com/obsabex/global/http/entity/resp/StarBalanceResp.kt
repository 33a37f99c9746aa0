/*
 * Wraps a single nullable StarBalance exposed as balance.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.StarBalance

class StarBalanceResp(balance: StarBalance?) {

    val balance = balance
}
