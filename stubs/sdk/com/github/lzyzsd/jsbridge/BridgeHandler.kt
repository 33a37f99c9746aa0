// Stand-in for JsBridge's BridgeHandler: answers the page's messages sent under one handler name.
package com.github.lzyzsd.jsbridge

fun interface BridgeHandler {
    fun handler(data: String?, function: CallBackFunction?)
}
