/*
 * Wraps one nullable OrderPre exposed as previewOrder.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.OrderPre

class OrderPreResp(previewOrder: OrderPre?) {

    val previewOrder = previewOrder
}
