/*
 * Carries the payment response: amounts, pay type, a nullable pay string, the main order and
 * sub-orders, usable coupons and deposit figures. It may also hold a wxPayInfo with the signed
 * fields for a WeChat payment call.
 */
package com.obsabex.global.http.entity.bean

class PayInfo(
        val flag			:	Int			,		// 是否有效
        val freightPrice	:	Long		,		// 运费金额
        val itemPrice      :	Long		,      // 商品金额
        val payString		:	String?		,		// 支付json串
        val payType	    :	Int			,		// 支付方式
        val success		:	Boolean		,
        val mainOrder: OrderInfo?,
        val subOrderList: List<SubOrder>?,

        val memberCouponList	: List<CouponInfo>?,			// 可用优惠券信息列表
        val weixinBackVO: wxPayInfo?,		    // 微信支付信息
        val starCardDeposit: Long?, // 可用星卡额度
		val allStarItem:    Boolean,	// 是否全星品
		val preDeposit: Long ,    	// 可用会员预存款
		val hasPayPwd: Boolean		// 是否存在支付密码
) {
	/**
	 * This is not a constructor parameter, so it starts as false and changes only through a later
	 * assignment.
	 */
	var fromStar = false
	class wxPayInfo(
           val appid         :	String        ,
           val noncestr		:	String	,	// 随机字符串
           val pack         :	String        ,
           val partnerid	    :	String		,	// 商家号
           val prepayid	    :	String		,	// 预支付Id
           val sign		    :	String		,	// 签名
           val timestamp	    :	Long			// 时间戳
    )
}
