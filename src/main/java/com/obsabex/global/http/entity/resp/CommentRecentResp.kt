/*
 * Nests a comment count and one optional comment inside a non-null commentVO wrapper.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.CommentInfo

class CommentRecentResp(
    val commentVO: CommentRecent
) {

    class CommentRecent(
        val commentCount: Int,
        val itemComment: CommentInfo?
    )
}
