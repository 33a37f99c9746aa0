/*
 * Pairs a nullable message body with a nullable message count, stored under the names messageDO
 * and messageCountVO.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.MsgBody
import com.obsabex.global.http.entity.bean.MsgCount

class MsgMainResp(message: MsgBody?,
                  messageCount: MsgCount?) {

    var messageDO = message
    var messageCountVO = messageCount
}
