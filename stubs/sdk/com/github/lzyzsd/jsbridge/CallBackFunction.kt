// Stand-in for JsBridge's CallBackFunction: takes a handler's answer back to the page.
package com.github.lzyzsd.jsbridge

fun interface CallBackFunction {
    fun onCallBack(data: String?)
}
