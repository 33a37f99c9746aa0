/*
 * Holds one hot search word, its tag text and colour, sort order and optional redirect URL.
 */
package com.obsabex.global.http.entity.bean

class HotWords(
    val createTime: Long,
    val editTime: Long,
    val effectiveStatus: Boolean,
    val hotWord: String,
    val id: Long,
    val tagColor: String?,
    val tagWord: String?,
    val wordSort: Int,
    val redirectUrl:String?
){
    /**
     * Uses tagColor only when it is '#' plus six more characters, e.g. "#12AB34"; null, empty or
     * "#FFF" yield the fixed default.
     */
    fun tagColor(): String {
        val bg = tagColor
        if (!bg.isNullOrEmpty() && bg.startsWith("#") && bg.length == 7)
            return bg
        return "#FB3F50"
    }
}
