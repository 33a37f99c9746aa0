/*
 * Ignores the page's data and passes the reply callback to jsListener.onCallbackSubmit; with no
 * listener set, the call is dropped.
 */
package com.obsabex.global.widget

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction

internal class CallbackSubmitHandler(private val scrollWebView: ScrollWebView) : BridgeHandler {
    override fun handler(s: String?, callbackFunction: CallBackFunction?) {
        scrollWebView.jsListener?.onCallbackSubmit(callbackFunction!!)
    }
}
