package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.BannerInfo

/**
 * 首页的 Banner
 */
class HomeBannerResp(
    val member: Long?,
    val list: List<BannerInfo>?
)
