/*
 * Read-only app configuration: CDN host, expiry, signing fields, maintenance and announcement
 * data, page URLs, an ID whitelist, a payment switch and splash screens.
 */
package com.obsabex.global.http.entity.bean

class ConfigInfo(
    /**
     * cdn地址
     */
    val cdnHost: String,
    /**
     * 过期时间
     */
    val expireDate: Long,
    val flagPrefix: String,
    val signKey: String,

    /**
     * 维护状态
     */
    val maintainStatus:Boolean,

    /**
     * 公告
     */
    val announcement:String?,

    /**
     * 邀请页面url
     */
    val inviterUrl:String?,

    /**
     * 商城
     */
    val shopUrl:String?,
    //白名单
    val whitelist:List<Long>?,
    /**
     * 是否开启应用内支付开关
     */
    val wxpayswitch:Boolean?,
    /**
     * 启动图
     */
    val bootScreenList: List<Splash>?
){
    /**
     * One splash image; the picture URL is required, the jump link may be null.
     */
    class Splash(val jumpUrl: String?,val picUrl: String)
}
