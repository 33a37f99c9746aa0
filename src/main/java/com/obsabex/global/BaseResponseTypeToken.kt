package com.obsabex.global

import com.obsabex.network.base.BaseResponse

/**
 * 服务器返回对象的类型
 *
 */
internal class BaseResponseTypeToken : TypeToken<BaseResponse<Any>>()
