/*
 * Defines three message categories, each pairing a type key with a title and icon; fromType
 * returns the matching entry, or SYSTEM when no key matches.
 */
package com.obsabex.global.message

import com.obsabex.global.R

enum class MsgType(val type: String, val title: String, val imgRes: Int) {

    SYSTEM("system", "系统消息", R.drawable.ic_system_msg),
    ORDER("order", "交易物流", R.drawable.ic_order_msg),
    MEMBER("member", "会员消息", R.drawable.ic_member_msg);

    companion object {
        fun fromType(type: String): MsgType {
            for (value in values()) {
                if (value.type == type) {
                    return value
                }
            }
            return SYSTEM
        }
    }

}
