package com.obsabex.global.http.entity.bean

/**
 * Wraps transport entries with a mutable expand flag and index, starting false and 0.
 */
class TransExpandInfo(
    val list : ArrayList<TransportInfo.TransData>
) {
    var isExpand = false
    var index = 0
}
