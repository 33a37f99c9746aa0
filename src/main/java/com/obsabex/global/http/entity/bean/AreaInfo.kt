/*
 * Immutable region entry: a name, its code value and an optional parent.
 */
package com.obsabex.global.http.entity.bean

class AreaInfo(
    /**
     * 地区名
     */
    val name: String,
    /**
     * 地区编号
     */
    val value: String,
    /**
     * 父级地区
     */
    val parent: String?
)
