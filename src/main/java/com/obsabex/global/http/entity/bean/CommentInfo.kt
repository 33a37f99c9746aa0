package com.obsabex.global.http.entity.bean

import com.obsabex.global.ApiField

/**
 * 评论数据结构
 */
class CommentInfo(
    /**
     * 评论id
     */
    @ApiField("id")
    val commentId: Long,
    /**
     * 买家id
     */
    val buyerId: Long,
    /**
     * 商品id
     */
    val itemId: Long,
    val createTime: Long,
    /**
     * 评论时间
     */
    val commentTime: Long,
    /**
     * 最后编辑时间
     */
    val editTime: Long,
    /**
     * 评论内容
     */
    val content: String,
    /**
     * 是否展示
     */
    val display: Boolean,
    /**
     * 商品名称
     */
    val itemName: String,
    /**
     * 用户昵称
     */
    val nickName: String,
    /**
     * skuId
     */
    val skuId: Long,
    /**
     * sku码
     */
    val skuGroupCode: String,
    /**
     * sku值
     */
    val skuValue: String,
    /**
     * 评论类型
     */
    val type: Int,
    /**
     * 用户头像图片
     */
    val userAvatar: String
)
