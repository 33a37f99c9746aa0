/*
 * Holds the non-null name, picture URL and jump URL of one entry.
 */
package com.obsabex.global.http.entity.bean

class EntryInfo(
    val jumpUrl: String,
    val name: String,
    val picUrl: String
)
