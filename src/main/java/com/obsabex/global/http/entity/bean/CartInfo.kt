/*
 * Models one cart line. The item, SKU, prices, warehouse and activity come in through the
 * constructor and stay read-only. Quantity, promotion, group-buy and flash-sale data, selection
 * state and display flags are mutable properties that callers set afterwards.
 */
package com.obsabex.global.http.entity.bean

import com.obsabex.global.ApiField

/**
 * 购物车数据结构
 */
class CartInfo(
    /**
     * 创建时间
     */
    val createTime: Long,
    val editTime: Long,
    /**
     * id
     */
    @ApiField("id")
    val cartId: Long,
    /**
     * 商品id
     */
    val itemId: Long,
    /**
     * 商品名称
     */
    val itemName: String,
    /**
     * 商品skuId
     */
    val itemSkuId: Long,
    /**
     * 商品类型
     */
    val itemType: String,
    /**
     * 市场价
     */
    val marketPrice: Long,

    /**
     * 会员价
     */
    val memberPrice: Long,

    /**
     * 赚
     */
    val commissionPriceNew: String?,
    /**
     * 用户id
     */
    val mid: Long,
    /**
     * 商品图片
     */
    val picUrl: String,
    /**
     * skuCode
     */
    val skuGroupCode: String,
    /**
     * 选中的规格值
     */
    val skuValue: String,
    /**
     *  加入购物车是否可用
     */
    @ApiField("enable")
    val enabled: Boolean,
    /**
     * 商品标签
     */
    val itemTag: List<String>?,

    val supplierCode: String,
    /**
     * 对应的仓库编码
     */
    val whCode: String,
    /**
     * 活动Id
     */
    val activityId: Long,
    /**
     * 活动类型
     */
    val activityType: Int
) {

    /**
     * 是否属于星选专区
     */
    fun isStarZone(): Boolean {
        // Returns true on the first tag exactly equal to "星选"; a null or empty tag list, or a tag
        // that only contains that text, gives false.
        itemTag?.forEach {
            if ("星选" == it) {
                return true
            }
        }
        return false
    }

    /**
     * 加入购物车数量
     */
    @ApiField("amount")
    var count: Int = 1

    /**
     * 打折优惠
     */
    var reduction: Reduction? = null
    /**
     * 优惠id
     */
    var promoId: Long = 0
    /**
     * 优惠金额
     */
    var promoPrice: Long = 0

    /**
     * 优惠类型
     */
    var promoType: String = ""

    /**
     * 是否被选择
     */
    var isSelected: Boolean = false

    /**
     * 拼团
     */
    var groupBuy: GroupBuy? = null

    /**
     * 秒杀
     */
    var flashBuy: FlashBuy? = null

    /**
     * 满块钱显示
     */
    var showRecution: Boolean = false

    /**
     * This flag, invalidCount and showDivider start at false or zero, and no method in this class
     * reads or writes them, so only callers change them.
     */
    var showInvalid: Boolean = false

    var invalidCount: Int = 0

    var showDivider: Boolean = false

    /**
     * 是否显示下边框
     */
    var showBottom: Boolean = false

    /**
     * 是否显示上边框
     */
    var showTop: Boolean = false


}
