/*
 * Read-only record of one identity verification: the person's name and ID number, both card image
 * URLs, review details and timestamps, plus a default-identity check.
 */
package com.obsabex.global.http.entity.bean

import com.obsabex.global.ApiField

/**
 * 身份认证信息
 */
class AuthInfo(
    /**
     * id
     */
    @ApiField("id")
    val authId: Long,
    /**
     * 认证状态
     */
    val certificationStatus: Int,
    /**
     * 创建时间
     */
    val createTime: Long,
    /**
     * 设置默认身份（1是）
     */
    val defaultStatus: Int,
    /**
     * 身份证号
     */
    val identityCard: String,
    /**
     * 用户id
     */
    val mid: Long,
    /**
     * 购买人名
     */
    val name: String,
    /**
     * 国徽面
     */
    val negativeUrl: String,
    /**
     * 人像面
     */
    val positiveUrl: String,
    /**
     * 审核人
     */
    val reviewer: String,
    /**
     * 审核人用户id
     */
    val reviewerId: Long,
    /**
     * 审核时间
     */
    val reviewerTime: Long,
    /**
     * 编辑时间
     */
    val updateTime: Long,
) {

    /**
     * True only for status 1; any other value, including 0, counts as not default.
     */
    fun isDefault() = defaultStatus == 1
}
