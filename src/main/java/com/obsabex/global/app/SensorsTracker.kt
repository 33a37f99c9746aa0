package com.obsabex.global.app

import com.obsabex.global.http.entity.bean.AccountInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * Sensors Analytics event tracking helper.
 * Wraps [SensorsDataAPI] track/login/logout with business-specific envelope methods.
 */
object SensorsTracker {

    /** Module source recorded by the last [onPageEnter] call. */
    var currentModule = ""
        private set

    /**
     * One-shot: set by skipNextTrack, cleared by the first onPageEnter it suppresses.
     */
    private var skipNextPage = false
    private var pendingShareData: JSONObject? = null

    /** Make the next [onPageEnter] call do nothing. */
    fun skipNextTrack() {
        skipNextPage = true
    }

    /**
     * Report user login to Sensors with the given account's user ID.
     * @param account The logged-in account
     */
    fun trackLogin(account: AccountInfo?) {
        if (account != null) {
            // No login is sent for a null account; the login id is userId as a string.
            SensorsDataAPI.sharedInstance().login(account.userId.toString())
        }
    }

    /** Report user logout to Sensors. */
    fun trackLogout() {
        SensorsDataAPI.sharedInstance().logout()
    }

    fun trackEvent(eventName: String, properties: JSONObject) {
        SensorsDataAPI.sharedInstance().track(eventName, properties)
    }

    fun trackEvent(eventName: String, map: Map<String, String>) {
        // Every value is sent as a string property.
        SensorsDataAPI.sharedInstance().track(eventName, mapToJson(map))
    }

    /**
     * Track a share click event.
     * @param moduleSource Source module name
     * @param shareType Type of shared content
     * @param sharePageId ID of the shared content
     */
    fun trackShareClick(moduleSource: String, shareType: String, sharePageId: String) {
        val props = JSONObject()
        props.put("module_source", moduleSource)
        props.put("share_type", shareType)
        props.put("share_page_id", sharePageId)
        // Kept for trackShareMethod, which adds share_method to this same object.
        pendingShareData = props
        SensorsDataAPI.sharedInstance().track("shareClick", props)
    }

    /**
     * Track a share method event with the method used.
     * Sends with the pending share data from the previous [trackShareClick] call.
     */
    fun trackShareMethod(method: String) {
        // Sent only after a trackShareClick, and the data is dropped afterwards either way, so a
        // second trackShareMethod sends nothing. The shareMethod event carries module_source,
        // share_type and share_page_id plus share_method.
        pendingShareData?.let {
            it.put("share_method", method)
            SensorsDataAPI.sharedInstance().track("shareMethod", it)
        }
        pendingShareData = null
    }

    /**
     * Record [moduleSource] as [currentModule], unless skipped by [skipNextTrack].
     * @param pageName Page name
     * @param moduleSource Source component within the page
     */
    fun onPageEnter(pageName: String, moduleSource: String) {
        // A skipped call leaves currentModule at its previous value.
        if (skipNextPage) {
            skipNextPage = false
            return
        }
        currentModule = moduleSource
    }

    /**
     * Build the properties of an operation event (e.g., banner click, link tap).
     * @return JSONObject with the operation properties set, ready to track.
     */
    fun buildOperationJson(
        pageName: String,
        moduleSource: String,
        operationType: String,
        operationName: String,
        imageUrl: String,
        targetUrl: String?
    ): JSONObject {
        // This only builds the properties; nothing is tracked until the caller passes them to
        // trackEvent.
        val json = JSONObject()
        json.put("screen_name", pageName)
        json.put("operation_belong_area", moduleSource)
        json.put("operation_type", operationType)
        json.put("operation_name", operationName)
        json.put("picture_path", imageUrl)
        json.put("next_url", targetUrl)
        return json
    }

    /**
     * Track commodity exposure (product impression) for analytics.
     * @param pageName Source screen/page where the product was viewed
     * @param moduleSource Module component showing the product
     * @param productId Product identifier
     */
    fun trackCommodityExposure(pageName: String, moduleSource: String, productId: String) {
        val props = JSONObject()
        props.put("screen_name", pageName)
        props.put("module_source", moduleSource)
        props.put("commodity_id", productId)
        SensorsDataAPI.sharedInstance().track("commodityExposure", props)
    }

    /**
     * Track a commodity detail view with full product metadata.
     */
    fun trackCommodityDetail(
        moduleSource: String,
        productId: String,
        productName: String,
        commodityType: String,
        activityType: String,
        activityId: String,
        commodityFirst: String,
        commoditySecond: String,
        commodityThird: String,
        price: String
    ) {
        val props = JSONObject()
        props.put("module_source", moduleSource)
        props.put("commodity_id", productId)
        props.put("commodity_name", productName)
        props.put("commodity_type", commodityType)
        props.put("activity_type", activityType)
        props.put("activity_id", activityId)
        props.put("commodity_first", commodityFirst)
        props.put("commodity_second", commoditySecond)
        props.put("commodity_third", commodityThird)
        // price is sent as the given string, not as a number.
        props.put("price", price)
        SensorsDataAPI.sharedInstance().track("commodityDetail", props)
    }

    /**
     * Convert a [Map] of String properties to [JSONObject] for Sensors tracking.
     * @param map Key-value pairs to convert
     * @return [JSONObject] with all map entries
     */
    fun mapToJson(map: Map<String, String>): JSONObject {
        val json = JSONObject()
        for ((key, value) in map) {
            // Map keys are unique, so no entry overwrites another; an empty map yields an empty
            // object.
            json.put(key, value)
        }
        return json
    }
}
