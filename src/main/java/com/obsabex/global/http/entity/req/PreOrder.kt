package com.obsabex.global.http.entity.req

/**
 * @class describe 预生成 Order ReqBean
 */
open class PreOrder(val buySkus: List<PreOrderInfo>, val addressId: Long? = null) {
    var type:Int = 0
    /**邀请码ID*/
    var invitedId: Long? = null
    /**核销码*/
    var redemptionCode: String? = null

    companion object {
        /**
         * RealOrder copies this constant into its sourceType field, so changing it changes that
         * value too.
         */
        const val SOURCE_TYPE = "appQqzx"
    }
}
