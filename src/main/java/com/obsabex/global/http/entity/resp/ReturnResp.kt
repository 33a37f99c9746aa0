/*
 * Wraps a non-null RefundInfo annotated with the name orderReturn.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.ApiField
import com.obsabex.global.http.entity.bean.RefundInfo

class ReturnResp(refundInfo: RefundInfo) {

    @ApiField("orderReturn")
    val refundInfo = refundInfo
}
