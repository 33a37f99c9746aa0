// Stand-in for JsBridge's BridgeWebViewClient: puts the page side of the bridge into each loaded page and
// swallows the old library's "yy://" bridge URLs, which this bridge does not use.
package com.github.lzyzsd.jsbridge

import android.webkit.WebView
import android.webkit.WebViewClient

open class BridgeWebViewClient(private val webView: BridgeWebView) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = url?.startsWith("yy://") == true

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        webView.injectBridge()
    }
}
