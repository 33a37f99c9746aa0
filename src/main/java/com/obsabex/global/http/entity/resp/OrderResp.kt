/*
 * Wraps a nullable OrderInfo, exposed as order and annotated with the name orderReturn.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.ApiField
import com.obsabex.global.http.entity.bean.OrderInfo

class OrderResp(orderReturn: OrderInfo?) {

    @ApiField("orderReturn")
    val order = orderReturn
}
