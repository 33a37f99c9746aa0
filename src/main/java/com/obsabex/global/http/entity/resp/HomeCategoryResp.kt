/*
 * Groups home sections, each pairing a non-null category header with a nullable product list.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.ProductionInfo

class HomeCategoryResp(
    val list: List<HomeCategoryList>?
) {

    class HomeCategoryList(
        val category: HomeCategory,
        val itemList: List<ProductionInfo>?
    )

    /**
     * itemIds is a single String rather than a list, and catId and id are separate Long fields.
     */
    class HomeCategory(
        val catId: Long,
        val cateName: String,
        val code: String,
        val createTime: Long,
        val editTime: Long,
        val id: Long,
        val itemIds: String,
        val picUrl: String,
        val title: String
    )
}
