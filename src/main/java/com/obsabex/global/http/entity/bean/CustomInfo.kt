/*
 * Carries a named entry with a type code, an order number and an optional URL.
 */
package com.obsabex.global.http.entity.bean

class CustomInfo(
    val name: String?,
    val orderNum: Int,
    val type: Int,
    val url: String?
)
