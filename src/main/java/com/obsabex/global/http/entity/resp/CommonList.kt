package com.obsabex.global.http.entity.resp

/**
 * 通用的 List
 */
class CommonList<T>(
    val itemsPerPage: Int,
    val page: Int,
    val total: Int,
    val list: List<T>?
)
