package com.obsabex.global.http.entity.req

/**
 * @class describe 申请售后 ReqBean
 */
class OrderRefundReq(
    val orderNo: String,//: 订单编号
    val returnType: Int,//: 退货类型
    val reasonOption: String, // 退款原因选项
    val skuList: List<OrderRefundSkuNum>
) {
    class OrderRefundSkuNum(
        val skuId: Long, // Sku 的id
        val quantity: Int, // 退货数量
        val goodsStatus: String // 货物状态
    )

    /**
     * reason and pics are optional and set after construction; both stay null unless assigned.
     */
    var reason: String? = null // 退款原因
    var pics: List<String>? = null // 退款凭证
}
