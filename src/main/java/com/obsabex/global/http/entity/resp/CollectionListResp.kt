package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.ProdCollectionInfo

/**
 * 收藏列表
 */
class CollectionListResp(
    val total: Int,
    val itemsPerPage: Int,
    val page: Int,
    val list: List<ProdCollectionInfo>?
)
