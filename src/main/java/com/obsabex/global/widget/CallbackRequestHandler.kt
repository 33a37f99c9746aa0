/*
 * Ignores the page's data and hands the reply callback to jsListener.onCallbackRequest; with no
 * listener set, nothing happens at all.
 */
package com.obsabex.global.widget

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction

internal class CallbackRequestHandler(private val scrollWebView: ScrollWebView) : BridgeHandler {
    override fun handler(s: String?, callbackFunction: CallBackFunction?) {
        scrollWebView.jsListener?.onCallbackRequest(callbackFunction!!)
    }
}
