package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.AuthInfo

/**
 * 认证列表
 */
class AuthListResp(
    val list: List<AuthInfo>?
)
