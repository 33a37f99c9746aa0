/*
 * Pairs an amount with the item and SKU ids.
 */
package com.obsabex.global.http.entity.bean

class StarItem(
    val amount : Long,
    val itemId : Long,
    val skuId : Long
) {
}
