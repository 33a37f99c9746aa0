package com.obsabex.global.http.entity.bean

/** One message of the message centre; isRead is 0 until MessageApi.markMessagesRead. */
class MsgBody(val msgType: String? = null, val title: String? = null) {
    var id: Long = 0
    var isRead: Int = 0
    var page: String? = null
    var content: String? = null
    var createTime: Long = 0
    var imgUrl: String? = null
}
