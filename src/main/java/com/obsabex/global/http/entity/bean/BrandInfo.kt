package com.obsabex.global.http.entity.bean

/**
 * 品牌分区模型
 */
class BrandInfo(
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
     * id
     */
    val id: Long,
    /**
     * 名称
     */
    val name: String,
    /**
     * 排序
     */
    val orderNum: Int,
    /**
     * 图标
     */
    val picUrl: String
)
