/*
 * Holds one SKU's prices, stock and weight; skuId and productionId carry @ApiField labels id and
 * itemId.
 */
package com.obsabex.global.http.entity.bean

import com.obsabex.global.ApiField

class SkuInfo(
    val barcode : String,
    val costPrice : Long,
    val createTime : Long,
    val editTime : Long,
    @ApiField("id")
    val skuId : Long,
    @ApiField("itemId")
    val productionId : Long,
    val itemName : String,
    val marketPrice : Long,
    val memberPrice : Long,
    val commissionPriceNew : String?,
    val flashPromotionPrice : Long,
    val picUrl : String?,
    val skuGroupCode : String,
    val skuValue : String,
    val storageNum : Int,
    val weight : Int
) {
    /**
     * Unlike the constructor fields, count is mutable, starts at 1 and is labelled amount.
     */
    @ApiField("amount")
    var count = 1
}
