package com.obsabex.global.http.entity.req

/**
 * @class describe 申请评论 ReqBean
 */
class CommentReq(
    val subOrderNo: String,
    val commentSkus: List<Item>
) {
    /**
     * One entry per reviewed SKU; an unset skuId stays 0 and unset text fields stay empty.
     */
    class Item {
        var skuId: Long = 0L //: 商品skuId
        var type: Int = 0 // 评论类型
        var content: String = "" // 评价内容
        var cover: String = "" // 评价图片
    }
}
