/*
 * Forwards both the page's data string and its reply callback to jsListener.onNotifyWithCallback,
 * so the listener can answer the page.
 */
package com.obsabex.global.widget

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction

internal class NotifyWithCallbackHandler(private val scrollWebView: ScrollWebView) : BridgeHandler {
    override fun handler(s: String?, callbackFunction: CallBackFunction?) {
        scrollWebView.jsListener?.onNotifyWithCallback(s!!, callbackFunction!!)
    }
}
