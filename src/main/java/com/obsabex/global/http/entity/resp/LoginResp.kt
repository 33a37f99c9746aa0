/*
 * Wraps the nullable AccountInfo returned as member, which stays reassignable.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.AccountInfo

class LoginResp(member: AccountInfo?) {

    var member = member
}
