/*
 * Models the cart list response, where each entry pairs a nullable cart list with an optional
 * promotion and a tag string.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.ApiField
import com.obsabex.global.http.entity.bean.CartInfo
import com.obsabex.global.http.entity.bean.FlashBuy
import com.obsabex.global.http.entity.bean.Reduction

/**
 * 购物车列表
 */
class CartListResp(
    val list: List<CartListInfo>?
) {

    class CartListInfo(
        val carts: List<CartInfo>?,
        val promotionActivity: Promo?,
        val tag: String
    )

    /**
     * Each property carries an ApiField annotation whose key differs from the property name.
     */
    class Promo(
        @ApiField("flashPromotionPriceVO")
        val flashBuy: FlashBuy?,
        @ApiField("fullReductionVO")
        val reduction: Reduction?
    )
}
