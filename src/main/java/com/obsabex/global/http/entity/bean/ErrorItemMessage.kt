/*
 * Describes one item that failed, with name, SKU value, count and error text, all nullable.
 */
package com.obsabex.global.http.entity.bean

class ErrorItemMessage(
    val itemName: String?,
    val skuValue: String?,
    val itemNum: Int?,
    val errorMsg: String?
)
