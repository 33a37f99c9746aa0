package com.obsabex.global.http.entity.bean

/**
 * 店铺信息
 */
class ShopInfo(
    val avatarUrl : String?,
    val createTime : Long,
    val editTime : Long,
    val id : Long,
    val introduction : String?,
    val mid : Long,
    val name : String,
    val shopUrl : String?
)
