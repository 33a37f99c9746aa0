/*
 * Names the promotion type codes as string constants, including codes for no promotion and an
 * invalid promotion.
 */
package com.obsabex.global.http.entity.bean

class PromoType {
    companion object {
        /** 特惠活动 */
        const val GROUP = "pgroupbuy"

        /** 满减活动 */
        const val REDUCTION = "pfullreduction"

        /** 满赠 */
        const val GIFT = "pfullgift"

        /** 秒杀活动 */
        const val FLASH = "pflash"

        /** 没有营销活动 */
        const val DEFAULT = "default"

        /** 无效活动 */
        const val INVALID = "invalid"
    }
}
