/*
 * Wraps a single nullable ProductionDetailInfo exposed as detail.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.ProductionDetailInfo

class ProdDetailResp(detail: ProductionDetailInfo?) {

    val detail = detail
}
