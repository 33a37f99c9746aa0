/*
 * Carries one nullable message string from a response.
 */
package com.obsabex.global.http.entity.resp

class CommentPublishResp(
    val message: String?
)
