/*
 * A BridgeWebView that registers fourteen bridge handler names, taken from H5Activity constants,
 * each mapped to a small handler object that forwards the call to one matching JsListener method.
 * It also reports scroll deltas to an OnScrollListener. Data flows from page script through the
 * bridge to a handler, which reads jsListener at call time. Because of that, a listener can be set
 * or swapped after construction without registering anything again.
 */
package com.obsabex.global.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.obsabex.global.home.H5Activity
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction

class ScrollWebView : BridgeWebView {
    /**
     * Read on every bridge call; while it is null, the handlers skip their calls entirely, and
     * their !! checks on the data and callback are never evaluated.
     */
    var jsListener: JsListener? = null
    /**
     * Optional; while it is null, scroll changes go only to the superclass.
     */
    var scrollListener: OnScrollListener? = null


    /**
     * dx and dy are the change in scroll position since the previous onScrollChanged, not absolute
     * offsets.
     */
    interface OnScrollListener {
        fun onScrolled(webView: WebView, dx: Int, dy: Int)
    }

    /**
     * Each method is reached by exactly one registered handler. Methods given a CallBackFunction
     * let the implementer answer the page through it. Methods given only a String receive the
     * page's data, and onClose receives nothing.
     */
    interface JsListener {
        fun onCallbackNotify(callbackFunction: CallBackFunction)

        fun onCallbackRequest(callbackFunction: CallBackFunction)

        fun onCallbackReply(callbackFunction: CallBackFunction)

        fun onSave(json: String)

        fun onCallbackSubmit(callbackFunction: CallBackFunction)

        fun onSubmit(json: String)

        fun onShare(json: String)

        fun onOpen(json: String)

        fun onMessageWithCallback(
            json: String,
            callbackFunction: CallBackFunction
        )

        fun onMessage(json: String)

        fun onNotifyWithCallback(
            json: String,
            callbackFunction: CallBackFunction
        )

        fun onNotify(json: String)

        fun onClose()

        fun onRequest(json: String)
    }

    /**
     * Registers the same fourteen names as the other two constructors. A name added or changed
     * here must be changed in all three, or views created in code and views inflated from XML will
     * answer different calls.
     */
    constructor(context: Context) : super(context) {
        registerHandler(H5Activity.shareInfoMethod, RequestHandler(this))
        registerHandler(H5Activity.urlToMethod, SubmitHandler(this))
        registerHandler(H5Activity.userInfoMethod, CallbackSubmitHandler(this))
        registerHandler(H5Activity.ticketMethod, NotifyWithCallbackHandler(this))
        registerHandler(H5Activity.shareTicketMethod, SaveHandler(this))
        registerHandler(H5Activity.materialPicMethod, ShareHandler(this))
        registerHandler(H5Activity.statusBarMethod, CallbackReplyHandler(this))
        registerHandler(H5Activity.loginMethod, CallbackRequestHandler(this))
        registerHandler(H5Activity.versionMethod, CallbackNotifyHandler(this))
        registerHandler(H5Activity.requestMethod, MessageWithCallbackHandler(this))
        registerHandler(H5Activity.shareMethod, NotifyHandler(this))
        registerHandler(H5Activity.btnShareMethod, MessageHandler(this))
        registerHandler(H5Activity.preOrderMethod, OpenHandler(this))
        registerHandler(H5Activity.reloadMethod, CloseHandler(this))
    }

    /**
     * Constructor used for XML inflation; keep its registrations identical to the other
     * constructors.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        registerHandler(H5Activity.shareInfoMethod, RequestHandler(this))
        registerHandler(H5Activity.urlToMethod, SubmitHandler(this))
        registerHandler(H5Activity.userInfoMethod, CallbackSubmitHandler(this))
        registerHandler(H5Activity.ticketMethod, NotifyWithCallbackHandler(this))
        registerHandler(H5Activity.shareTicketMethod, SaveHandler(this))
        registerHandler(H5Activity.materialPicMethod, ShareHandler(this))
        registerHandler(H5Activity.statusBarMethod, CallbackReplyHandler(this))
        registerHandler(H5Activity.loginMethod, CallbackRequestHandler(this))
        registerHandler(H5Activity.versionMethod, CallbackNotifyHandler(this))
        registerHandler(H5Activity.requestMethod, MessageWithCallbackHandler(this))
        registerHandler(H5Activity.shareMethod, NotifyHandler(this))
        registerHandler(H5Activity.btnShareMethod, MessageHandler(this))
        registerHandler(H5Activity.preOrderMethod, OpenHandler(this))
        registerHandler(H5Activity.reloadMethod, CloseHandler(this))
    }

    /**
     * Constructor taking a style attribute; keep its registrations identical to the other
     * constructors.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        registerHandler(H5Activity.shareInfoMethod, RequestHandler(this))
        registerHandler(H5Activity.urlToMethod, SubmitHandler(this))
        registerHandler(H5Activity.userInfoMethod, CallbackSubmitHandler(this))
        registerHandler(H5Activity.ticketMethod, NotifyWithCallbackHandler(this))
        registerHandler(H5Activity.shareTicketMethod, SaveHandler(this))
        registerHandler(H5Activity.materialPicMethod, ShareHandler(this))
        registerHandler(H5Activity.statusBarMethod, CallbackReplyHandler(this))
        registerHandler(H5Activity.loginMethod, CallbackRequestHandler(this))
        registerHandler(H5Activity.versionMethod, CallbackNotifyHandler(this))
        registerHandler(H5Activity.requestMethod, MessageWithCallbackHandler(this))
        registerHandler(H5Activity.shareMethod, NotifyHandler(this))
        registerHandler(H5Activity.btnShareMethod, MessageHandler(this))
        registerHandler(H5Activity.preOrderMethod, OpenHandler(this))
        registerHandler(H5Activity.reloadMethod, CloseHandler(this))
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // For example, scrolling from t=100 to t=160 reports dy=60, and scrolling back up reports
        // a negative dy; the superclass is updated first.
        scrollListener?.onScrolled(this, l - oldl, t - oldt)
    }
}
