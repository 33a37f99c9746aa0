/*
 * One page of ProductionInfo results with a total, page size, page index and an optional name.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.ProductionInfo

class ProdListResp(total: Int,
                   itemsPerPage: Int,
                   page: Int,
                   name: String?,
                   prodinfo: List<ProductionInfo>?) {

    val total = total
    val itemsPerPage = itemsPerPage
    val page = page
    val name = name
    /**
     * The constructor parameter prodinfo is exposed under the name list.
     */
    val list = prodinfo
}
