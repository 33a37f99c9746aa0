/*
 * Pairs a page of comments with its paging data; pageInfo is non-null while the comment list may
 * be null.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.CommentInfo

/**
 * 评论列表
 */
class CommentListResp(
    val pageInfo: PageInfo,
    val list: List<CommentInfo>?
) {

    class PageInfo(
        val itemsPerPage: Int,
        val page: Int,
        val pages: Int,
        val total: Int
    )
}
