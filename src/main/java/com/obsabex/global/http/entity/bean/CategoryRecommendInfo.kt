package com.obsabex.global.http.entity.bean

/**
 * 分类推荐的数据结构
 */
class CategoryRecommendInfo(
    /**
     * 分类id
     */
    val cateId: Long,
    /**
     * 创建时间
     */
    val createTime: Long,
    /**
     * 编辑时间
     */
    val editTime: Long,
    val id: Long,
    /**
     * 商品ids
     */
    val itemIds: String,
    /**
     * 图标
     */
    val picUrl: String,
    /**
     * 标题
     */
    val title: String
)
