/*
 * Pairs each goods-receipt state's string code with its display title.
 */
package com.obsabex.global.order.refund

enum class RefundGoodsStatus(
    val status: String,
    val title: String
) {
    RECEIVED("received","已收到货"),
    UNRECEIVED("unreceived","未收到货"),
}
