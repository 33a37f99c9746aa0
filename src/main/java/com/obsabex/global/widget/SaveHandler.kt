/*
 * Forwards the page's data string to jsListener.onSave; no reply is sent back through the
 * callback.
 */
package com.obsabex.global.widget

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction

internal class SaveHandler(private val scrollWebView: ScrollWebView) : BridgeHandler {
    override fun handler(s: String?, callbackFunction: CallBackFunction?) {
        scrollWebView.jsListener?.onSave(s!!)
    }
}
