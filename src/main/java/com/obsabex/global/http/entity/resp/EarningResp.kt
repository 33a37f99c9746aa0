/*
 * Pairs a title with a nullable list of earning entries.
 */
package com.obsabex.global.http.entity.resp

class EarningResp(
    val title: String,
    val detail: List<EarningInfo>?
)
