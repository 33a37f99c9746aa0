/*
 * Describes one product as immutable fields plus derived views. cover takes the first picture.
 * Each is* flag calls isTag with a ProdTag constant, so matching is exact string equality against
 * the tags list. orderNum is the only mutable field.
 */
package com.obsabex.global.http.entity.bean

import com.obsabex.global.ApiField

/**
 * 商品信息
 */
class ProductionInfo(
    @ApiField("id")
    val productionId: Long,
    val brandId: Long,
    val catId: Long,
    val catId1: Long,
    val catId2: Long,
    val commentNum: Int,
    val countrycode: String,
    val createTime: Long,
    val description: String,
    val displayGood: Boolean,
    val editTime: Long,
    val enabled: Boolean,
    val favoriteNum: Int,
    val freeFreight: Boolean,
    val freightTemplateId: Int,
    val freightTemplateMessage: String?,
    val huiTag: String,
    val itemType: String,
    val marketPrice: Long,
    val memberPrice: Long,
    val commissionPrice: Long,
    val commissionPriceNew: String?,
    val name: String,
    val picUrls: List<String>?,
    val promotionType: String?,  // 营销类型  团购，满赠，满减
    val promotionUrl: String,
    val promotionImage: String?,
    val tags: List<String>?,
    val itemFeaturesArray: List<Features>?,
    val sellNum: Int,
    val showPrice: Long,
    val skuCode1: String,
    val storageNum: Int,
    val supplierId: Long,
    val title: String,
    val videoUrl: String?,
    val virtualNum: Int,
    val weight: Int,
    val whCode: String,
) {
    /**
     * Not set by the constructor; stays 0 until assigned.
     */
    var orderNum: Int = 0


    /**
     * Empty string when picUrls is null or empty, otherwise the first picture URL.
     */
    val cover: String
        get() = if (picUrls.isNullOrEmpty()) "" else picUrls[0] ?: ""

    val isRed: Boolean
        get() = isTag(ProdTag.RED)

    val isNew: Boolean
        get() = isTag(ProdTag.NEW)

    val isHot: Boolean
        get() = isTag(ProdTag.HOT)

    val isStarZone: Boolean
        get() = isTag(ProdTag.STAR_ZONE)

    val isVoucher: Boolean
        get() = isTag(ProdTag.VOUCHER)

    /**
     * 标签
     */
    private fun isTag(tag: String): Boolean {
        // A null or empty tags list means no tag applies, so every is* flag returns false.
        if (!tags.isNullOrEmpty()) {
            for (t: String in tags!!) {
                if (tag == t) return true
            }
        }
        return false
    }

    class Features(
        val key: String,
        val value: String
    )
}
