/*
 * Records shopping-funnel analytics events through MobclickAgent from one shared StatsTracker
 * instance. Callers set pageType and source, and the track methods then pick an event id from
 * pageType and send it with the activity, product, promo and result values that earlier calls
 * stored. These stored values persist until trackHome clears them, so the order of calls decides
 * which ids go with each event. trackCart sets a one-shot flag that makes the next trackHome skip
 * both the clear and its own event.
 */
package com.obsabex.global.app

import com.obsabex.global.mine.UserManager
import com.umeng.analytics.MobclickAgent

/**
 * The constructor is private, so the instance can only be obtained through getInstance.
 */
class StatsTracker private constructor() {

    // 页面类型：prod(商品页) 或 act(活动页)
    var pageType: String = ""
    // 数据来源，默认 home(首页)
    var source: String = "home"
    // 活动ID
    private var actId: String = ""
    // 商品ID
    private var prodId: String = ""
    // 促销ID
    private var promo: String = ""
    // 购买结果
    private var result: String = ""
    // 跳过复位标记：用于加入购物车后的一次性跳过复位
    private var skipNextReset: Boolean = false

    companion object {
        // 首次访问时创建实例
        private var tracker: StatsTracker? = null
            get() {
                // The getter creates the instance the first time it is read. getInstance reads it
                // only inside synchronized(this), so two threads cannot each create one.
                if (field == null) {
                    field = StatsTracker()
                }
                return field
            }

        fun getInstance(): StatsTracker {
            synchronized(this) {
                return tracker!!
            }
        }
    }

    /**
     * An event is sent only when pageType is exactly "prod" or "act"; any other value sends
     * nothing.
     */
    fun trackBuy() {
        if (pageType == "prod") {
            sendEvent("wg_prod_buy")
        } else if (pageType == "act") {
            sendEvent("wg_act_buy")
        }
    }

    fun trackCart() {
        if (pageType == "prod") {
            // The flag is set before sending, so the next trackHome keeps the stored ids and
            // source, and later pay or complete events still carry them.
            markSkipNextReset()
            sendEvent("wg_prod_cart")
        } else if (pageType == "act") {
            markSkipNextReset()
            sendEvent("wg_act_cart")
        }
    }

    fun trackPay() {
        if (pageType == "prod") {
            sendEvent("wg_prod_pay")
        } else if (pageType == "act") {
            sendEvent("wg_act_pay")
        }
    }

    fun trackHome() {
        // This is a one-shot skip: the flag is cleared and the method returns, so this call does
        // neither the reset nor the wg_home event, while the next call resets normally.
        if (skipNextReset) {
            skipNextReset = false
            return
        }
        pageType = ""
        source = "home"
        actId = ""
        prodId = ""
        promo = ""
        result = ""
        val params: MutableMap<String, String> = LinkedHashMap()
        params["member"] = if (UserManager.isLevelTenOrAbove()) "1" else "0"
        MobclickAgent.onEvent(AppGlobals.appContext, "wg_home", params)
    }

    fun trackGroupEvent(type: Int) {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["member"] = if (UserManager.isLevelTenOrAbove()) "1" else "0"
        // The prodId is included only if trackProductClick stored one since the last reset.
        if (!prodId.isEmpty()) {
            params["prodId"] = prodId
        }
        var eventId = ""
        when (type) {
            1 -> eventId = "wg_group_prod"
            2 -> eventId = "wg_group_start"
            3 -> eventId = "wg_group_buy"
            4 -> eventId = "wg_group_home"
        }
        MobclickAgent.onEvent(AppGlobals.appContext, eventId, params)
    }

    fun markSkipNextReset() {
        skipNextReset = true
    }

    /**
     * The params hold source plus each stored field that is non-empty. For example, source "home",
     * prodId "42" and empty actId, promo and result give {source=home, prodId=42}.
     */
    private fun sendEvent(eventId: String) {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["source"] = source
        if (!actId.isEmpty()) {
            params["actId"] = actId
        }
        if (!prodId.isEmpty()) {
            params["prodId"] = prodId
        }
        if (!promo.isEmpty()) {
            params["promo"] = promo
        }
        if (!result.isEmpty()) {
            params["result"] = result
        }
        MobclickAgent.onEvent(AppGlobals.appContext, eventId, params)
    }

    fun trackActList(actId: String) {
        // The activity id is stored so that later prod and act events also carry it until
        // trackHome clears it.
        this.actId = actId
        sendEvent("wg_act_list")
    }

    fun trackProductClick(id: Long, promo: String?) {
        prodId = id.toString()
        // A null or empty promo leaves the earlier promo in place instead of clearing it.
        if (promo != null && !promo.isEmpty()) {
            this.promo = promo
        }
        if (pageType == "prod") {
            sendEvent("wg_prod_prod")
        } else if (pageType == "act") {
            sendEvent("wg_act_prod")
        }
    }

    fun trackComplete(complete: Boolean) {
        if (pageType == "prod") {
            // The result stays stored after this call, so any later sendEvent call also includes
            // it.
            result = if (complete) "1" else "0"
            sendEvent("wg_prod_complete")
        } else if (pageType == "act") {
            result = if (complete) "1" else "0"
            sendEvent("wg_act_complete")
        }
    }

    /**
     * Types 0 to 3 select the click, prod, cart or buy event. The url is added only when it is
     * non-empty, and prodId only when one is stored.
     */
    fun trackBanner(type: Int, url: String = "") {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["member"] = if (UserManager.isLevelTenOrAbove()) "1" else "0"
        if (!url.isEmpty()) {
            params["url"] = url
        }
        if (!prodId.isEmpty()) {
            params["prodId"] = prodId
        }
        var eventId = ""
        when (type) {
            0 -> eventId = "wg_banner_click"
            1 -> eventId = "wg_banner_prod"
            2 -> eventId = "wg_banner_cart"
            3 -> eventId = "wg_banner_buy"
        }
        MobclickAgent.onEvent(AppGlobals.appContext, eventId, params)
    }

    fun trackFlash(type: Int) {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["member"] = if (UserManager.isLevelTenOrAbove()) "1" else "0"
        if (!prodId.isEmpty()) {
            params["prodId"] = prodId
        }
        var eventId = ""
        when (type) {
            1 -> eventId = "wg_flash_prod"
            2 -> eventId = "wg_flash_cart"
            3 -> eventId = "wg_flash_buy"
        }
        MobclickAgent.onEvent(AppGlobals.appContext, eventId, params)
    }

}
