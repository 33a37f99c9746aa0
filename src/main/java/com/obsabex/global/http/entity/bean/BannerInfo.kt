/*
 * Describes one banner with its image, link and order, plus two optional colour strings that
 * color() and bottomColor() check before use.
 */
package com.obsabex.global.http.entity.bean

/**
 * banner 模型
 */
class BannerInfo(
    /**
     * 分类id
     */
    val categoryId: Long,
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
     * 颜色值
     */
    val colorStyle: String?,

    /**
     * 底色值
     */
    val bottomColorStyle: String?,
    /**
     * 编码
     */
    val id: Long,
    /**
     * 图片url
     */
    val img: String,
    /**
     * 名称
     */
    val name: String,
    /**
     * 顺序
     */
    val orderNum: Int,
    /**
     * 展示类型
     */
    val showType: Int,
    /**
     * 跳转链接
     */
    val url: String,
){

    //获取颜色
    fun color():String{
        // Accepts any 7-character value that starts with '#', e.g. '#1A2B3C'; '#FFF', an 8-digit
        // value or null falls through to the default.
        colorStyle?.let {
            if (it.startsWith("#") && it.length == 7) {
                return it
            }
        }
         return "#FA2D3E"
    }

    /**
     * Uses the same rule as color(), with white as the fallback.
     */
    fun bottomColor():String{
        bottomColorStyle?.let {
            if (it.startsWith("#") && it.length == 7) {
                return it
            }
        }
        return "#FFFFFF"
    }
}
