// Customer-service chat: builds the chat user from UserManager's account and opens the Qiyu service,
// naming the product or sub-order it came from.
package com.obsabex.global.util

import android.content.Context
import com.google.gson.Gson
import com.obsabex.global.http.entity.bean.OrderSubInfo
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.mine.UserManager
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo

object ChatHelper {

    /**
     * Built anew from UserManager's current account on every read, so it follows logins and
     * account changes.
     */
    val userInfo: YSFUserInfo
        get() = YSFUserInfo().apply {
            val account = UserManager.account
            userId = account.userId.toString()
            // The user data goes out as a JSON array of key/value objects.
            data = Gson().toJson(listOf(
                mapOf("key" to "real_name", "value" to account.nickName),
                mapOf("key" to "mobile_phone", "value" to account.mobile),
                mapOf("key" to "avatar", "value" to account.avatar)
            ))
        }

    fun openService(context: Context, product: ProductionInfo? = null, subOrderInfo: OrderSubInfo? = null) {
        // A product takes precedence over a sub-order; with neither, no source text is sent.
        val custom = product?.let { "商品: ${it.name}" } ?: subOrderInfo?.let { "订单: ${it.subOrderNo}" }
        Unicorn.openServiceActivity(context, "在线客服", ConsultSource(null, "在线客服", custom))
    }
}
