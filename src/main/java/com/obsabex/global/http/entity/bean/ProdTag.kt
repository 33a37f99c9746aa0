/*
 * Tag strings that ProductionInfo's is* flags compare, by exact equality, against each entry of a
 * product's tags list.
 */
package com.obsabex.global.http.entity.bean

class ProdTag {
    companion object {
        /** 红包 */
        const val RED = "红包"

        /** 新品 */
        const val NEW = "新品"

        /** 爆款 */
        const val HOT = "爆款"

        /** 星选 */
        const val STAR_ZONE = "星选"

        /** 提货券 */
        const val VOUCHER = "提货券"
    }
}
