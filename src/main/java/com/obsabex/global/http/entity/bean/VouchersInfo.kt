package com.obsabex.global.http.entity.bean

/**
 * @class describe 抵用极珠
 */
class VouchersInfo(
    val buyOrderNo: String?,
    val createTime: Long,
    val editTime: Long,
    val enabled: Boolean,
    val endDate: Long,
    val id: Long,
    val itemName: String,
    val picUrl: String,
    val mid: Long,
    val redemptionCode: String,
    val startDate: Long,
    val useDate: Long,
    val useOrderNo: String?,
    val used: Boolean,
    val sourceMid: Long,
    /**是否可转赠*/
    var transfer: Boolean,
    val virtualItemConfigId: Long
)
