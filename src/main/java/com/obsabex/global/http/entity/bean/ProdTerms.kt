/*
 * Plain immutable holder for one titled, typed, enable-able text entry.
 */
package com.obsabex.global.http.entity.bean

class ProdTerms(
    val description: String,
    val editTime: Long,
    val enabled: Boolean,
    val id: Long,
    val title: String,
    val type: Int
)
