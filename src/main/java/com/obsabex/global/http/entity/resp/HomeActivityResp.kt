/*
 * Wraps an optional home activity whose fields cover its timing, enabled flag, picture and jump
 * link.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.ApiField

/**
 * 首页活动
 */
class HomeActivityResp(
    val promotionActivity: HomeActivity?
) {

    /**
     * Times are plain Long fields; activityId carries an ApiField annotation with key id, which
     * differs from the property name.
     */
    class HomeActivity(
        val activityCode: String,
        val adminUserId: Long,
        val adminUserName: String,
        val createTime: Long,
        val editTime: Long,
        val enable: Boolean,
        val endDate: Long,
        @ApiField("id")
        val activityId: Long, // 活动标识
        val name: String,
        val shelfTime: Long,
        val picUrl: String,
        val jumpUrl: String,
        val startDate: Long,
        val templateId: Long
    )
}
