/*
 * Forwards the page's data string to jsListener.onSubmit; no reply is sent back through the
 * callback.
 */
package com.obsabex.global.widget

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction

internal class SubmitHandler(private val scrollWebView: ScrollWebView) : BridgeHandler {
    override fun handler(s: String?, callbackFunction: CallBackFunction?) {
        scrollWebView.jsListener?.onSubmit(s!!)
    }
}
