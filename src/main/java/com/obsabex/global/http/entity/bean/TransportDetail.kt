package com.obsabex.global.http.entity.bean

//物流详情
class TransportDetail(
    val createTime : Long,
    val editTime : Long,
    val id : Int,
    val lastUpdateDate : Long,
    val logisticsCompany : String,
    val logisticsCompanyCode : String,
    val logisticsDetail: TransList?,
    val logisticsNo : String,
    val received : Boolean,
    val skuId : Int,
    val subOrderNo : String,
    val subscript : Boolean
) {
}
