// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd.jsbridge), a small working replacement.
// The page calls window.WebViewJavascriptBridge.callHandler(name, data, callback) as with the library;
// the script put into the page by BridgeWebViewClient passes the call to a JavaScript interface, the
// handler registered under that name gets it on the main thread, and its answer goes back to the page's
// callback through evaluateJavascript.
package com.github.lzyzsd.jsbridge

import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import org.json.JSONObject

open class BridgeWebView : WebView {
    private val handlers = HashMap<String, BridgeHandler>()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        webViewClient = BridgeWebViewClient(this)
        addJavascriptInterface(PageSide(), NATIVE_NAME)
    }

    fun registerHandler(handlerName: String, handler: BridgeHandler?) {
        if (handler == null) handlers.remove(handlerName) else handlers[handlerName] = handler
    }

    /** Delivers a message from the page to the handler registered as [handlerName]; other names are dropped. */
    fun handleMessage(handlerName: String, data: String?, callback: CallBackFunction?) {
        handlers[handlerName]?.handler(data, callback)
    }

    internal fun injectBridge() {
        evaluateJavascript(BRIDGE_JS, null)
    }

    private inner class PageSide {
        @JavascriptInterface
        fun send(handlerName: String, data: String?, callbackId: String?) {
            val callback = if (callbackId.isNullOrEmpty()) null else CallBackFunction { answer ->
                post { evaluateJavascript("WebViewJavascriptBridge._reply(${JSONObject.quote(callbackId)},${JSONObject.quote(answer)});", null) }
            }
            post { handleMessage(handlerName, data, callback) }
        }
    }

    companion object {
        private const val NATIVE_NAME = "WebViewJavascriptBridgeNative"
        private const val BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;" +
            "var n=window.$NATIVE_NAME,cbs={},seq=0;" +
            "window.WebViewJavascriptBridge={" +
            "callHandler:function(h,d,cb){var id='';if(cb){id='cb_'+(++seq);cbs[id]=cb;}" +
            "n.send(h,d==null?null:(typeof d=='string'?d:JSON.stringify(d)),id);}," +
            "registerHandler:function(){},init:function(){}," +
            "_reply:function(id,d){var cb=cbs[id];delete cbs[id];if(cb)cb(d);}};" +
            "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();"
    }
}
