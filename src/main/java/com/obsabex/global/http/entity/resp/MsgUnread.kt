/*
 * Carries a single unread count as a plain integer.
 */
package com.obsabex.global.http.entity.resp

class MsgUnread(unReadCount: Int) {

    val unReadCount = unReadCount
}
