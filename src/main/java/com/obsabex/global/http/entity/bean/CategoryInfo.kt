package com.obsabex.global.http.entity.bean

/**
 * 商品分类模型
 */
class CategoryInfo(
    /**
     * 创建时间
     */
    val createTime: Long,
    /**
     * 编辑时间
     */
    val editTime: Long,
    /**
     * 是否启用
     */
    val enabled: Boolean,
    /**
     * 分类id
     */
    val id: Long,
    /**
     * 层级
     */
    val level: Int,
    /**
     * 分类名称
     */
    val name: String,
    /**
     * 图标
     */
    val picUrl: String,
    /**
     * 排序
     */
    val orderNum: Int,
    /**
     * 父id
     */
    val pid: Long
)
