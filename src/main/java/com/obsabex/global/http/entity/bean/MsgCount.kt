/*
 * Pairs a message type with a count that callers may update in place.
 */
package com.obsabex.global.http.entity.bean

class MsgCount(
    val msgType: String,
    var msgCount: Int
)
