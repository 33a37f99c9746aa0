/*
 * Describes one icon piece within a group, with its enable switch, jump type, jump target and
 * picture URL.
 */
package com.obsabex.global.http.entity.bean

import com.obsabex.global.ApiField

class PieceInfo(
		val createTime  :Long,
		val editTime    :Long,
		val enable   	:Boolean,		// false---禁用，true---启用
		val groupId  	:Long,
		@field:ApiField("id")
		val pieceId  :Long,		// 碎片Id
		val jumpId	    : Long,		// 跳转Id
		val jumpType    : Int,		// 跳转类型
		val jumpUrl		: String?,	// 跳转页面地址
		val picUrl		:String    		// 图标
)
