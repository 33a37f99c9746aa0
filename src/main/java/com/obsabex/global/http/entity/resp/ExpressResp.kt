/*
 * Lists companies, each with a display label and a value string.
 */
package com.obsabex.global.http.entity.resp

/**
 * 快递公司列表
 */
class ExpressResp(
    val list: List<Company>?
) {
    class Company(
        val display: String,
        val value: String
    )
}
