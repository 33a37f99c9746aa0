/*
 * Describes one task with its score, limit count, type, URL and enabled flag.
 */
package com.obsabex.global.http.entity.bean

class GdTask(
    val id: Long,
    val enable: Boolean,
    val limitNum: Int,
    val score: Int,
    val taskName: String,
    val taskType: String,
    val taskUrl: String
)
