/*
 * Wraps the single refund record returned by the order return request.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.OrderRefund

class OrderReturnResp(
    val orderReturn: OrderRefund
) {

}
