package com.obsabex.global.http.entity.bean

/**
 * 退款商品信息
 */
class RefundSkuInfo(
    var actualPrice: Long?,
    val buyerId: Long,
    val commentFlag: Int,
    val createTime: Long,
    val operateTime: Long,
    val editTime: Long,
    val id: Long,
    val itemId: Long,
    val itemName: String,
    val memberPrice: Long,
    val marketPrice: Long,
    val picUrl: String?,
    val quantity: Int,//购买的数量
    var itemPrice : Long,
    val sellPrice: Long,
    val skuGroupCode: String,
    val skuId: Long,
    val skuValue: String,
    val orderNo: String,
    val subOrderNo: String,
    val weight: Int,

    /*-----------reason info----------*/
    val goodsStatus: String?,
    val reason: String?,
    val reasonOption: String?,
    val checkMessage : String?,
    val writeLogisticsNo : Boolean,
    val reachWaitingBuyerReturnGoods : Boolean,
    val waitingBuyerReturnGoods : Boolean,
    val returnAddress : String?,
    val returnPrice : Long,
    val returnQuantity : Int,
    val returnStatus : Int,
    val returnType : Int,
    val consigneeName : String?,
    val consigneeTele : String?,
    val logisticsCompany : String?,
    val logisticsCompanyCode : String?,
    val logisticsNo : String?,
)
