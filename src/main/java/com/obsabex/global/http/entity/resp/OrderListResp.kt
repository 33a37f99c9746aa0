/*
 * One page of OrderInfo results with page size, page index and total count; the list itself may be
 * null.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.OrderInfo

class OrderListResp(itemsPerPage: Int,
                    page: Int,
                    total: Int,
                    list: List<OrderInfo>?) {

    val itemsPerPage = itemsPerPage
    val page = page
    val total = total
    val list = list
}
