/*
 * Describes one SKU line of an order, with its quantities, prices, sub-order link, promotion
 * details and tags. isStarZone reports whether the tag list contains the exact tag "星选".
 */
package com.obsabex.global.http.entity.bean

class OrderSkuInfo(
    val  barcode: String,
    val  buyerId: Long,
    val commentFlag:	Int,    // 评论状态
    val  createTime: Long,
    val  editTime: Long,
    val  id: Long,
    val  itemId: Long,
    val  itemName: String,
    val  memberPrice: Long,
    val  marketPrice: Long,
    val  picUrl: String?,
    val  quantity: Int,
    val  returnQuantity: Int,
   val  sellPrice: Long,
    val  skuGroupCode: String,
    val  skuId: Long,
    val  skuValue: String,
    val orderNo: String,
    val subOrderNo: String,
    val orderStatus: Int,
    val orderReturnStatus: Int,

    val weight: Int,
    val fullReduceGradientTips: String?,    // 多级满减提示
    val promotionActivityId: Long?,     // 满减id
    val promotionType: String?,     // 满减类型
    val promotionFullPrice: Long?,      // 满多少元的限制金额
    val promotionReducePrice: Long?, // 满减优惠金额
    val itemTag: List<String>?,  // 商品标签
    val skuReducePrice:	Long    ,         // 每件商品计算所得的优惠金额
    val skuCouponPrice:	Long             // 每件商品计算所得的优惠券抵扣金额
) {
    /**
     * Scans itemTag and returns true on the first exact, case-sensitive match. A null list, an
     * empty list or no match all give false.
     */
    fun isStarZone(): Boolean {
        itemTag?.forEach {
            if ("星选" == it) return true
        }
        return false
    }

}
