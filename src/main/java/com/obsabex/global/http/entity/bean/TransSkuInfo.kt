package com.obsabex.global.http.entity.bean

/**
 * Wraps an order SKU list with a mutable index starting at 0.
 */
class TransSkuInfo(
    val list : List<OrderSkuInfo>
) {
    var index = 0
}
