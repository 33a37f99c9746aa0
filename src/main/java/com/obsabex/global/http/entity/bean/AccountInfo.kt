package com.obsabex.global.http.entity.bean

/** The member's account as login and user-info calls return it (LoginResp.member); UserManager keeps the logged-in one. */
class AccountInfo {
    var userId: Long = 0
    var token: String? = null
    var nickName: String? = null
    var avatar: String? = null
    var mobile: String? = null
    var weiXin: String? = null
    var inviteCode: String? = null
    var inviter: AccountInfo? = null
    var level: Int? = null
    var openGroup: Boolean = false
    var createTime: Long? = null

    fun isLogin() = !token.isNullOrEmpty()
}
