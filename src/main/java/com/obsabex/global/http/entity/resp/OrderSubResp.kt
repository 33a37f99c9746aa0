/*
 * Pairs a nullable OrderSubInfo, exposed as subOrder, with a nullable OrderInfo exposed as order.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.OrderInfo
import com.obsabex.global.http.entity.bean.OrderSubInfo

class OrderSubResp(order: OrderSubInfo?, orderReturn: OrderInfo?) {

    val subOrder = order
    val order = orderReturn
}
