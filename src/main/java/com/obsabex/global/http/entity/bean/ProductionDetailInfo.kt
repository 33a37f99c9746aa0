/*
 * Bundles a product's full detail view: the core ProductionInfo in item, optional recommendation,
 * country, brand, warehouse, article and promotion parts, the SKU list and freight price. Only
 * hasCollect can change after construction. inStock scans skuList to report whether any SKU still
 * has stock.
 */
package com.obsabex.global.http.entity.bean

import com.obsabex.global.ApiField

/**
 * 商品信息
 */
class ProductionDetailInfo(
    @ApiField(value = "comment")
    val recommend: Recommend?,
    val country: Country?,
    val brand: Brand?,
    val warehouse: Warehouse?,
    val freightPrice: Long,
    val item: ProductionInfo,
    /** 商品信息 */
    @ApiField("itemArticle")
    val detail: Detail?,
    val skuList: List<SkuInfo>,
    var hasCollect: Boolean,
    @ApiField(value = "promotionActivityVO") val promo: Promo?,
) {
    /**
     * SKU group record holding a code, name, description and skuContent text plus timestamps.
     */
    class SkuGroup(
        val code: String,
        val createTime: Long,
        val description: String,
        val editTime: Long,
        val id: Long,
        val name: String,
        val skuContent: String
    )

    /**
     * Returns true at the first SKU whose storageNum is above zero; an empty list, or one whose
     * SKUs all hold zero or negative stock, yields false. For example, storage counts [0, 3]
     * return true on the second entry.
     */
    fun inStock(): Boolean {
        // the list may still be null when filled by deserialization
        if (skuList != null) {
            for (sku in skuList) {
                if (sku.storageNum > 0) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 商品推荐
     */
    class Recommend(
        val commentTime: Long,
        val content: String,
        val createTime: Long,
        val editTime: Long,
        val hasPic: Boolean,
        val hasReply: Boolean,
        val id: Long,
        @ApiField("itemId") val productionId: Long,
        val itemName: String,
        val itemPic: String,
        val marketPrice: Long,
        @ApiField("mid") val userId: Long,
        val orderNo: String,
        val quantity: Int,
        val replyUser: String,
        val sellPrice: Long,
        val source: Int,
        val star: Int,
        val userAvatar: String,
        val userName: String,
        val visual: Int
    )

    /**
     * Country record whose countryId property is annotated with the key id.
     */
    class Country(
        val code: String,
        val createTime: Long,
        val description: String,
        val dictionaryType: String,
        val editTime: Long,
        @ApiField("id") val countryId: Long,
        val orderNum: Int
    )

    /**
     * Brand record with display order and picture URL.
     */
    class Brand(
        val createTime: Long,
        val editTime: Long,
        val enabled: Boolean,
        val id: Long,
        val name: String,
        val orderNum: Int,
        val picUrl: String
    )

    /**
     * Article part of the detail; contextPics is nullable, so check it before iterating.
     */
    class Detail(
        val contextPics: List<String>?,
        val createTime: Long,
        val editTime: Long,
        /** 商品信息ID */
        @ApiField("id") val detailId: Long,
        @ApiField("itemId") val productionId: Long,
        val title: String,
    )

    /**
     * Warehouse with its logistics company and contact details; warehouseId is annotated with the
     * key id.
     */
    class Warehouse(
        val contactTele: String,
        val contactUser: String,
        val createTime: Long,
        val customsCode: String,
        val description: String,
        val editTime: Long,
        @ApiField("id") val warehouseId: Long,
        val logisCompanyCode: String,
        val logisCompanyName: String,
        val name: String,
        val whCode: String,
        val whType: String
    )

    /**
     * 营销活动
     */
    class Promo(
        @ApiField(value = "groupBuyVO") val groupBuy: GroupBuy?,
        @ApiField(value = "flashPromotionPriceVO") val flashBuy: FlashBuy?,
        @ApiField(value = "fullReductionVO") val reduction: Reduction?,
    )
}
