/*
 * Request that wraps itemId and orderNum pairs, both held as strings.
 */
package com.obsabex.global.http.entity.req

class VipShopReq(
    val memberShops: List<ShopOrder>
) {
    class ShopOrder(val itemId: String, val orderNum: String)
}
