/*
 * Pairs a nullable RefundSkuInfo with a nullable RefundInfo, annotated with the names
 * orderReturnDetail and orderReturn respectively.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.ApiField
import com.obsabex.global.http.entity.bean.RefundInfo
import com.obsabex.global.http.entity.bean.RefundSkuInfo

class ReturnDetailResp(detail: RefundSkuInfo?,
                       refundInfo: RefundInfo?){

    @ApiField("orderReturnDetail")
    val refundSkuInfo = detail

    @ApiField("orderReturn")
    val refundInfo = refundInfo
}
