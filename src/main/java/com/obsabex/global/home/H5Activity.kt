/*
 * Hosts a web page inside a bridge-enabled web view and connects the page's scripts to native
 * features such as sharing, coupons, pre-orders, login, media downloads and proxied posts.
 * onCreate reads the URL and title from the intent, adds a ctms timestamp and reads the fullscreen
 * flag, and initViews then sets up the layout, the view and chrome clients, the JsListener and the
 * web settings before loading. The view client sends navigations through handleUrlLoading, serves
 * offline-cached resources and re-applies the fullscreen layout on every page start. State shared
 * across calls is the pending login callback, the pending file chooser callback and the share JSON
 * kept in the right navigation icon's tag. Account data and proxied requests are only handed out
 * when isAppHost matches the host of the page that is loaded.
 */
package com.obsabex.global.home

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.CommonCallback
import com.obsabex.global.JsonHttpClient
import com.obsabex.global.LogUtil
import com.obsabex.global.OrderApi
import com.obsabex.global.OrderApi2
import com.obsabex.global.R
import com.obsabex.global.TypeHolder
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.app.StatsTracker
import com.obsabex.global.dpToPx
import com.obsabex.global.http.entity.bean.DownloadInfo
import com.obsabex.global.http.entity.req.PreOrder
import com.obsabex.global.http.entity.resp.CouponAddResp
import com.obsabex.global.http.entity.resp.OrderPreResp
import com.obsabex.global.mine.UserManager
import com.obsabex.global.order.SettleActivity
import com.obsabex.global.push.getStringSafely
import com.obsabex.global.push.UriRouter
import com.obsabex.global.share.ShareActivity
import com.obsabex.global.util.ChatHelper
import com.obsabex.global.util.ClipboardUtil
import com.obsabex.global.util.DownloadUtil
import com.obsabex.global.util.GlideImageLoader
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.OfflineResourceCache
import com.obsabex.network.NetConfig
import com.obsabex.global.widget.ScrollWebView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.umeng.analytics.MobclickAgent
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class H5Activity : BaseActivity(), View.OnClickListener {

    private val tag = "H5Activity"
    /**
     * Request code passed to the ShareActivity "ForResult" launches started from the JsListener
     * callbacks.
     */
    private val actionRequestCode = BaseActivity.nextRequestCode()
    /**
     * Request code for the Matisse picker; onActivityResult matches on it to finish a pending web
     * file chooser.
     */
    private var imageRequestCode = BaseActivity.nextRequestCode()
    private val fullscreenParam = "fullscreen"
    /**
     * Starts as the intent's URL and gains a ctms parameter in onCreate; onDestroy still checks it
     * for the material circle page.
     */
    private var url = ""
    /**
     * Title from the intent; when it is empty, the page's own title fills the navigation bar, from
     * onReceivedTitle or onPageFinished.
     */
    private var title = ""

    /**
     * Pixel height of the navigation bar plus the status bar, used as the top margin of the web
     * view and progress bar when not in fullscreen mode.
     */
    private var topOffset = 0
    private var fullscreenMode = false

    /**
     * Set when a page asks for login; onRestart uses it to answer that page exactly once when the
     * user comes back from LoginActivity.
     */
    private var waitingLogin = false
    private var loginCallback: CallBackFunction? = null

    private var dialog: WGDialog? = null
    /**
     * Pending callback from onShowFileChooser, which expects one answer per request: a URI array
     * on success or null on cancel.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    private val gson = Gson()
    /**
     * Built on the main thread together with the activity, so runnables posted from the download
     * thread run on the UI thread.
     */
    private val handler = Handler()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == imageRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val mSelected = Matisse.obtainPathResult(data)
                if (mSelected != null) {
                    val path = mSelected[0]
                    if (path != null) {
                        filePathCallback?.onReceiveValue(arrayOf(Uri.fromFile(File(path))))
                        filePathCallback = null
                    }
                }
            }
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Goes back through the web view's history before closing the activity, so in-page navigation
     * is undone first.
     */
    override fun onBackPressed() {
        val webView = findViewById<ScrollWebView>(R.id.h5_webview)
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Handles the back arrow, the share icon, and the call and service buttons of the help bar
     * shown on the FAQ page.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            onBackPressed()
        } else if (v?.id == R.id.navigation_iv_right && v.tag is String) {
            try {
                val shareJson = JSONObject(v.tag as String)

                // The inviter code is added with the right separator, e.g. "page?a=1" becomes
                // "page?a=1&inviterId=CODE" and "page" becomes "page?inviterId=CODE".
                val shareUrl = shareJson.optString("link").appendInviterId()

                ShareActivity.launchGoodsDetail(
                        this@H5Activity,
                        shareJson.optString("title"),
                        shareJson.optString("desc"),
                        shareUrl,
                        shareJson.optString("imgUrl"),
                        shareJson.optString("thumbUrl")

                )

                SensorsTracker.trackShareClick(
                        SensorsTracker.currentModule,
                        "H5",
                        shareUrl)

            } catch (e: JSONException) {

            }
        } else if (v?.id == R.id.h5_ly_call) {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + "10000000000")
            // The dialer is only started if some app can handle ACTION_DIAL, so devices without
            // one ignore the tap.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        } else if (v?.id == R.id.h5_ly_service) {
            ChatHelper.openService(this)
        }
    }

    /**
     * Order matters here: the timestamp is appended first, parseFullscreen then sets
     * fullscreenMode from the final URL, and initViews reads that flag in updateTopMargin before
     * the page loads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5)

        url = intent.getStringExtra(UriRouter.urlKey) ?: ""
        title = intent.getStringExtra(UriRouter.titleKey) ?: ""

        url = url.appendTimestamp()

        parseFullscreen(url)

        initViews()

        // Pages opened with an activityId parameter are counted as activity pages under that id.
        if (url.contains("activityId")) {
            val uri = Uri.parse(url)
            StatsTracker.getInstance().pageType = "act"
            StatsTracker.getInstance().trackActList(uri.getStringSafely("activityId"))
        }

        SensorsTracker.onPageEnter("H5", "H5")
    }

    /**
     * Pending handler posts are removed so the delayed download dialog is never shown on a
     * destroyed activity; the web view is destroyed last, after its cache is handled.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        dialog?.dismiss()
        val webView = findViewById<ScrollWebView>(R.id.h5_webview)
        // clearCache(true) clears the cache shared by the app's web views, so it is skipped when
        // leaving the material circle page.
        if (!url.contains("materialCircle.html")) {
            webView.clearCache(true)
        }
        webView.destroy()
    }

    override fun onPause() {
        super.onPause()
        findViewById<ScrollWebView>(R.id.h5_webview).onPause()
    }

    /**
     * Permission results go to handlePermissionResult first; a toast follows if any permission was
     * denied. An empty result array, as for a cancelled request, shows no toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        handlePermissionResult(this, requestCode, grantResults)

        if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            ToastUtils.showText(this, "无权限操作，请先开通权限")
        }
    }

    /**
     * Runs when the activity comes back to the front, for example after LoginActivity closes, and
     * sends the page the account JSON, or an empty string if the loaded page's host does not pass
     * isAppHost.
     */
    override fun onRestart() {
        super.onRestart()
        if (waitingLogin) {
            waitingLogin = false
            loginCallback?.onCallBack(if (isTrustedPage()) gson.toJson(UserManager.account) else "")
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<ScrollWebView>(R.id.h5_webview).onResume()
    }

    /**
     * Switches between two layouts. In fullscreen the web view and progress bar start at the top
     * under the bar, the bar's title, background and divider are made transparent, and a different
     * back icon is used; otherwise both views are pushed down by topOffset and the bar is fully
     * shown.
     */
    private fun updateTopMargin() {
        if (fullscreenMode) {
            val webViewParams = findViewById<ScrollWebView>(R.id.h5_webview).layoutParams as RelativeLayout.LayoutParams
            webViewParams.topMargin = 0
            findViewById<ScrollWebView>(R.id.h5_webview).layoutParams = webViewParams

            val progressParams = findViewById<ProgressBar>(R.id.h5_progress).layoutParams as RelativeLayout.LayoutParams
            progressParams.topMargin = 0
            findViewById<ProgressBar>(R.id.h5_progress).layoutParams = progressParams

            findViewById<ImageView>(R.id.navigation_iv_left).setImageResource(R.drawable.collection_back_icon)
            findViewById<TextView>(R.id.navigation_title).alpha = 0f
            findViewById<ImageView>(R.id.navigation_iv_trans).alpha = 0f
            findViewById<ImageView>(R.id.navigation_iv_line).alpha = 0f
        } else {
            val webViewParams = findViewById<ScrollWebView>(R.id.h5_webview).layoutParams as RelativeLayout.LayoutParams
            webViewParams.topMargin = topOffset
            findViewById<ScrollWebView>(R.id.h5_webview).layoutParams = webViewParams

            val progressParams = findViewById<ProgressBar>(R.id.h5_progress).layoutParams as RelativeLayout.LayoutParams
            progressParams.topMargin = topOffset
            findViewById<ProgressBar>(R.id.h5_progress).layoutParams = progressParams

            findViewById<ImageView>(R.id.navigation_iv_left).setImageResource(R.drawable.back_icon)
            findViewById<TextView>(R.id.navigation_title).alpha = 1f
            findViewById<ImageView>(R.id.navigation_iv_trans).alpha = 1f
            findViewById<ImageView>(R.id.navigation_iv_line).alpha = 1f
        }
    }

    private fun initViews() {
        // getDimension returns pixels, so with a 144 px bar and a 72 px status bar topOffset is
        // 216.
        topOffset = (resources.getDimension(R.dimen.nav_bar_height) + statusBarHeight).toInt()

        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.navigation_title).text = title
        }
        // adjustTitle comes from BaseActivity and is given the title container and the navigation
        // bar.
        adjustTitle(findViewById(R.id.h5_title), findViewById(R.id.navigation_rl))

        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<ImageView>(R.id.navigation_iv_right).setOnClickListener(this)

        // Must come after topOffset is set, or the non-fullscreen margin would be 0.
        updateTopMargin()

        findViewById<ScrollWebView>(R.id.h5_webview).webViewClient = ViewClient(findViewById(R.id.h5_webview))
        findViewById<ScrollWebView>(R.id.h5_webview).webChromeClient = ChromeClient()
        // Each callback answers one kind of page request; the method names do not match what they
        // do, so the debug logs and the bodies describe each action.
        findViewById<ScrollWebView>(R.id.h5_webview).jsListener = object : ScrollWebView.JsListener {
            // Reloads the current page when the page asks for it.
            override fun onClose() {
                LogUtil.logDebug(tag, reloadMethod)
                findViewById<ScrollWebView>(R.id.h5_webview).reload()
            }

            // Reads the coupon id from the JSON and asks the server to add it; a missing id gives
            // 0 from optLong, and malformed JSON is ignored.
            override fun onNotifyWithCallback(data: String, callback: CallBackFunction) {
                LogUtil.logDebug(tag, "getCoupon: $data")
                if (!TextUtils.isEmpty(data)) {
                    try {
                        val couponJson = JSONObject(data)
                        requestCoupon(couponJson.optLong("id"), callback)
                    } catch (e: JSONException) {
                    }
                }
            }

            // Opens the product share screen. When the JSON has no link, a goods detail URL is
            // built from itemId, and image size suffixes are added for the picture and thumbnail.
            override fun onRequest(data: String) {
                LogUtil.logDebug(tag, "onProdShare: $data")
                if (!TextUtils.isEmpty(data)) {
                    try {
                        val shareJson = JSONObject(data)
                        val itemId = shareJson.optLong("itemId")
                        val imgUrl = shareJson.optString("img")
                        var shareUrl = shareJson.optString("link")
                        if (shareUrl.isEmpty()) {
                            shareUrl = ShareActivity.buildGoodsDetailUrl(false, itemId)
                        }
                        ShareActivity.launchGoodsDetailForResult(
                                this@H5Activity,
                                shareJson.optString("title"),
                                shareJson.optString("desc"),
                                shareUrl,
                                ImageUrls.appendSuffixIfImage(imgUrl, ImageUrls.picSize),
                                ImageUrls.appendSuffixIfImage(imgUrl, ImageUrls.thumbSize),
                                itemId,
                                shareJson.optLong("price"),
                                actionRequestCode)
                        SensorsTracker.trackShareClick(
                                SensorsTracker.currentModule,
                                "商品",
                                itemId.toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            // Hands the "page" field to UriRouter, so a page can open any route the app knows.
            override fun onSubmit(data: String) {
                LogUtil.logDebug(tag, "onJump: $data")
                if (!TextUtils.isEmpty(data)) {
                    try {
                        val routerJson = JSONObject(data)
                        UriRouter.openUrl(this@H5Activity, routerJson.optString("page"))
                    } catch (e: JSONException) {
                    }

                }
            }

            // Opens the timed product share screen for a coupon, using name, description, link,
            // image, id and time from the page's JSON.
            override fun onSave(data: String) {
                LogUtil.logDebug(tag, "onCouponShare: $data")
                if (!TextUtils.isEmpty(data)) {
                    try {
                        val shareJson = JSONObject(data)
                        ShareActivity.launchTimedProductForResult(
                                this@H5Activity,
                                shareJson.optString("name"),
                                shareJson.optString("desc"),
                                shareJson.optString("link"),
                                shareJson.optString("img"),
                                shareJson.optLong("id"),
                                shareJson.optString("time"),
                                actionRequestCode)
                        SensorsTracker.trackShareClick(
                                SensorsTracker.currentModule,
                                "抵价券",
                                shareJson.optLong("id").toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }

            // Copies the text content to the clipboard, then downloads the video if there is one,
            // or the picture list otherwise; with neither, only the clipboard changes.
            override fun onShare(data: String) {
                LogUtil.logDebug(tag, "onPicDownload: $data")
                if (!TextUtils.isEmpty(data)) {
                    try {
                        val downloadInfo = gson.fromJson<DownloadInfo>(data, object : TypeHolder<DownloadInfo>() {
                        }.type)
                        ClipboardUtil.copyToClipboard(this@H5Activity, downloadInfo.content ?: "")
                        val videoUrl = downloadInfo.videoUrl
                        if (null != videoUrl) {
                            startDownloadWithCheck(this@H5Activity, videoUrl)
                        } else {
                            val picUrls = downloadInfo.picUrls
                            if (null != picUrls) {
                                startDownloadWithCheck(this@H5Activity, picUrls)
                            }
                        }
                    } catch (e: JSONException) {
                    } catch (e: JsonParseException) {
                    }

                }
            }

            // Gson gives null for empty input, and submitPreOrder does nothing with null, so an
            // empty message starts no request.
            override fun onOpen(data: String) {
                LogUtil.logDebug(tag, "onPreOrder: $data")
                try {
                    val preOrder = gson.fromJson<PreOrder>(data, object : TypeHolder<PreOrder>() {
                    }.type)
                    submitPreOrder(preOrder)
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                }

            }

            // Only records the callback and starts login; onRestart sends the answer once the user
            // returns.
            override fun onCallbackRequest(callback: CallBackFunction) {
                LogUtil.logDebug(tag, "toLogin")
                waitingLogin = true
                loginCallback = callback
                LoginActivity.startWithUri(this@H5Activity, fromPush = true)
            }

            // Sends the status bar height in pixels as a decimal string, letting fullscreen pages
            // pad their own header.
            override fun onCallbackReply(callback: CallBackFunction) {
                LogUtil.logDebug(tag, statusBarMethod)
                callback.onCallBack(statusBarHeight.toString())
            }

            // Sends the account as Gson JSON, or an empty string when the current page's host
            // fails isAppHost.
            override fun onCallbackSubmit(callback: CallBackFunction) {
                val userInfo = if (isTrustedPage()) gson.toJson(UserManager.account) else ""
                LogUtil.logDebug(tag, "userInfo: $userInfo")
                callback.onCallBack(userInfo)
            }

            // Posts the "data" string to the "url" field and sends the page the response body, or
            // an empty string on error. Both answers go through runOnUiThread because the bridge
            // callback is used on the UI thread. Malformed JSON gets no reply at all.
            override fun onMessageWithCallback(data: String, callback: CallBackFunction) {
                LogUtil.logDebug(tag, "onRequest: $data")
                try {
                    val requestJson = JSONObject(data)
                    val requestUrl = requestJson.optString("url")
                    val requestBody = requestJson.optString("data")
                    // The client sends the member's token, so only the app's own pages may ask, and
                    // only for the app's own hosts.
                    if (requestUrl.isNotEmpty() && isTrustedPage() && isAppHost(requestUrl)) {
                        JsonHttpClient.get().postJson(
                                url = requestUrl,
                                data = requestBody,
                                onSuccess = { runOnUiThread { callback.onCallBack(it) } },
                                onError = { runOnUiThread { callback.onCallBack("") } }
                        )
                    } else {
                        callback.onCallBack("")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // Shows the share icon and keeps the raw JSON in its tag for onClick; onPageStarted
            // hides the icon again, so each page has to send this again.
            override fun onNotify(data: String) {
                LogUtil.logDebug(tag, "onShare: $data")
                findViewById<ImageView>(R.id.navigation_iv_right).setImageResource(R.drawable.share_icon)
                findViewById<ImageView>(R.id.navigation_iv_right).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.navigation_iv_right).tag = data
            }

            // Replies with, for example, "<subChannel>_android_33_<versionName>" on an API 33
            // device.
            override fun onCallbackNotify(callback: CallBackFunction) {
                callback.onCallBack(AppGlobals.subChannel + "_android_" + Build.VERSION.SDK_INT + "_" + AppGlobals.getVersionName())
            }

            // Same share flow as the share icon in onClick, but with JSON sent straight from the
            // page; malformed JSON ends the call quietly.
            override fun onMessage(data: String) {
                LogUtil.logDebug(tag, "onShareBtn: $data")
                val shareJson = try { JSONObject(data) } catch (e: JSONException) { return }
                var shareUrl = shareJson.optString("link").appendInviterId()
                ShareActivity.launchGoodsDetail(
                        this@H5Activity,
                        shareJson.optString("title"),
                        shareJson.optString("desc"),
                        shareUrl,
                        shareJson.optString("imgUrl"),
                        shareJson.optString("thumbUrl")
                )

                SensorsTracker.trackShareClick(
                        SensorsTracker.currentModule,
                        "H5",
                        shareUrl)
            }
        }

        // Adds an app marker with the API level to the default user agent so pages can tell they
        // are running inside this app.
        findViewById<ScrollWebView>(R.id.h5_webview).settings.userAgentString = findViewById<ScrollWebView>(R.id.h5_webview).settings.userAgentString + "_wegoo_global_android_" + Build.VERSION.SDK_INT + "_" + "1.9.3" + "_"

        findViewById<ScrollWebView>(R.id.h5_webview).settings.javaScriptEnabled = true
        findViewById<ScrollWebView>(R.id.h5_webview).settings.javaScriptCanOpenWindowsAutomatically = true
        findViewById<ScrollWebView>(R.id.h5_webview).settings.domStorageEnabled = true
        // File access and DOM storage are turned on, and media may play without a tap.
        findViewById<ScrollWebView>(R.id.h5_webview).settings.allowFileAccess = true
        findViewById<ScrollWebView>(R.id.h5_webview).settings.useWideViewPort = true
        findViewById<ScrollWebView>(R.id.h5_webview).settings.loadWithOverviewMode = true
        findViewById<ScrollWebView>(R.id.h5_webview).settings.mediaPlaybackRequiresUserGesture = false
        findViewById<ScrollWebView>(R.id.h5_webview).settings.cacheMode = WebSettings.LOAD_DEFAULT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets https pages load some http content instead of blocking all
            // of it.
            findViewById<ScrollWebView>(R.id.h5_webview).settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<ScrollWebView>(R.id.h5_webview).settings.safeBrowsingEnabled = true
        }

        // The help bar is set up from this first URL only; later navigations inside the view do
        // not change it.
        findViewById<ScrollWebView>(R.id.h5_webview).loadUrl(url)
        updateHelpBar(url)
    }

    /**
     * Opens the Matisse picker for a single image with camera capture turned on; the result comes
     * back to onActivityResult through imageRequestCode.
     */
    fun openImagePicker() {
        val creator = Matisse.from(this).choose(MimeType.ofImage())
        creator.c(true)
        creator.maxSelectable(1)
        creator.imageEngine(GlideImageLoader())
        creator.capture(true)
        // Captured photos are exposed through the app's FileProvider authority given here.
        creator.captureStrategy(CaptureStrategy(false, "com.obsabex.global.fileProvider"))
        creator.theme(R.style.Matisse_Dracula)
        creator.forResult(imageRequestCode)
    }

    /**
     * Sends null to a pending chooser so the web view can open a chooser again later.
     */
    fun cancelFileChooser() {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
    }

    fun resetFileChooser() {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
    }

    // Only pages on the app's own hosts (H5 base, the host setting, shop and invite) get the account.
    private fun isTrustedPage(): Boolean = isAppHost(findViewById<ScrollWebView>(R.id.h5_webview).url ?: "")

    /**
     * Compares only hosts, so scheme, port and path are ignored. For example, a URL whose host
     * equals the host of baseUrl matches, while a relative URL or one without a host returns
     * false.
     */
    private fun isAppHost(url: String): Boolean {
        val host = Uri.parse(url).host ?: return false
        return listOf(baseUrl, NetConfig.baseUrl, AppGlobals.shopUrl, AppGlobals.inviteUrl).any { Uri.parse(it).host == host }
    }

    /**
     * Uses '&' when the URL already has a query and '?' otherwise; the invite code is read from
     * UserManager each time.
     */
    private fun String.appendInviterId(): String =
            if (this.contains("?"))
                "$this&inviterId=${UserManager.getInviteCode()}"
            else
                "$this?inviterId=${UserManager.getInviteCode()}"

    // Shows the call/service bar only on the FAQ page and makes room for it below the web view
    private fun updateHelpBar(url: String) {
        // The 64 dp bottom margin keeps the help bar from covering the bottom of the page; other
        // pages reset it to 0.
        var marginBottom = 0
        if (url.contains(faqUrl)) {
            findViewById<LinearLayout>(R.id.h5_ly_help).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.h5_ly_call).setOnClickListener(this)
            findViewById<RelativeLayout>(R.id.h5_ly_service).setOnClickListener(this)
            marginBottom = 64.dpToPx()
        } else {
            findViewById<LinearLayout>(R.id.h5_ly_help).visibility = View.GONE
        }

        val p = findViewById<ScrollWebView>(R.id.h5_webview).layoutParams as RelativeLayout.LayoutParams
        p.bottomMargin = marginBottom
        findViewById<ScrollWebView>(R.id.h5_webview).layoutParams = p
    }

    /**
     * getQueryParameter throws for opaque URIs such as "mailto:x", and the catch then turns
     * fullscreen off. Only the exact value "1" turns it on, so "true" or "yes" do not.
     */
    private fun parseFullscreen(url: String) {
        try {
            val uri = Uri.parse(url)
            val fullscreenValue = uri.getQueryParameter(fullscreenParam)
            fullscreenMode = "1" == fullscreenValue
        } catch (e: Exception) {
            fullscreenMode = false
        }
    }

    // Adds the current time as the ctms query parameter
    private fun String.appendTimestamp(): String =
            if (this.contains('?'))
                "$this&ctms=${System.currentTimeMillis()}"
            else
                "$this?ctms=${System.currentTimeMillis()}"

    /**
     * Asks the server to add the coupon with this id to the member and shows the server's message
     * as a toast; the page's callback is not answered.
     */
    private fun requestCoupon(id: Long, callback: CallBackFunction) {
        OrderApi.getApi().addMemberCoupon("couponId" to id).enqueue(object : CommonCallback<CouponAddResp>(this) {
            override fun handleResponse(call: Call<CouponAddResp>?, response: Response<CouponAddResp>?) {
                response?.body()?.let { ToastUtils.showText(this@H5Activity, it.message) }
            }
        })
    }

    /**
     * Shows a waiting dialog, then asks for a preview from one of two endpoints depending on
     * whether the order type equals SettleActivity's invited type. A preview order in the reply
     * opens SettleActivity with the order's SKUs, invited id and type. Both branches close the
     * dialog in onFinish.
     */
    private fun submitPreOrder(order: PreOrder?) {
        if (order != null) {
            showWaiting()
            if (order.type == SettleActivity.getOrderTypeInvited()) {
                OrderApi2.create().previewBigTimeOrder(order).enqueue(object : CommonCallback<OrderPreResp>(this) {
                    override fun handleResponse(call: Call<OrderPreResp>?, response: Response<OrderPreResp>?) {
                        response?.body()?.let {
                            it.previewOrder?.let { SettleActivity.start(this@H5Activity, it, order.buySkus, order.invitedId, order.type) }
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        dismissLoadingDialog()
                    }
                })
            } else {
                OrderApi2.create().previewNormalOrder(order).enqueue(object : CommonCallback<OrderPreResp>(this) {
                    override fun handleResponse(call: Call<OrderPreResp>?, response: Response<OrderPreResp>?) {
                        response?.body()?.let {
                            it.previewOrder?.let { SettleActivity.start(this@H5Activity, it, order.buySkus, order.invitedId, order.type) }
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        dismissLoadingDialog()
                    }
                })
            }
        }
    }

    /**
     * Downloads each non-empty URL on a background thread into the public Pictures directory and
     * shows the result on the UI thread once the loop ends.
     */
    fun downloadMedia(urls: ArrayList<String>) {
        showWaiting("正在下载资源")
        object : Thread() {
            override fun run() {
                var name: String
                var saved = false
                for (url in urls) {
                    if (url.isNotEmpty()) {
                        // The file name is everything after the last '/', so "…/a/photo.jpg" gives
                        // "photo.jpg"; with no '/', lastIndexOf gives -1 and the whole URL is
                        // used.
                        name = url.substring(url.lastIndexOf("/") + 1)
                        val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        if (!directory.exists()) {
                            directory.mkdirs()
                        }

                        val file = File(directory, name)
                        if (file.exists()) {
                            // An existing file with the same name is deleted, so a repeated
                            // download replaces it.
                            file.delete()
                        }

                        // The check looks for "png" or "jpg" anywhere in the name, so "photo.jpg"
                        // and "jpgfile.bin" both count as images.
                        val type = if (name.contains("png") || name.contains("jpg")) {
                            DownloadUtil.imageType
                        } else {
                            DownloadUtil.fileType
                        }

                        if (DownloadUtil.downloadToFile(url, file, type)) {
                            // One success is enough for the success dialog, even if other URLs
                            // fail.
                            saved = true
                            scanMediaFile(file.absolutePath)
                        }
                    }
                }

                // The 500 ms delay comes after the downloads finish; the destroyed check stops any
                // dialog on a closing activity, and onDestroy also removes the post.
                handler.postDelayed({
                    if (isMarkedDestroyed) return@postDelayed
                    dismissLoadingDialog()
                    if (!saved) {
                        ToastUtils.showText(this@H5Activity, "下载失败")
                        return@postDelayed
                    }

                    WGDialog(this@H5Activity).apply {
                        setMessage("图片已经下载到手机，文案已复制到剪贴板")
                        setLeftText("取消")
                        setRightText("去微信分享")
                        setButtonListener(WGDialog.Item.RIGHT, object : OnActionClickListener {
                            override fun onActionClick(which: Int, isLeft: Boolean) {
                                // The right button only opens the external app when
                                // AppGlobals.wxApi reports it installed; otherwise the dialog
                                // simply closes.
                                if (AppGlobals.wxApi.isWXAppInstalled) {
                                    AppGlobals.wxApi.openWXApp()
                                }
                            }
                        })
                        show()
                    }
                }, 500)
            }
        }.start()
    }

    /**
     * Web view client that keeps the bridge working, reroutes navigations and serves
     * offline-cached resources.
     */
    private inner class ViewClient(webView: BridgeWebView) : BridgeWebViewClient(webView) {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Hides the progress bar when a page finishes and uses the page title only when the
            // intent gave none.
            findViewById<ProgressBar>(R.id.h5_progress).visibility = View.GONE
            if (TextUtils.isEmpty(title)) {
                findViewById<TextView>(R.id.navigation_title).text = view.title
            }
        }

        /**
         * Each new page resets the share icon and reads its own fullscreen flag, so moving between
         * pages can switch the layout.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            findViewById<ProgressBar>(R.id.h5_progress).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.navigation_iv_right).visibility = View.GONE

            LogUtil.logDebug(tag, "onPageStarted url:$url")
            parseFullscreen(url)
            updateTopMargin()
        }

        // Non-http schemes are handed to other apps, web pages stay in this view
        private fun handleUrlLoading(url: String, view: WebView?) {
            LogUtil.logDebug(tag, "handleUrlLoading url:$url")

            // URLs not starting with "http", such as tel: or custom app schemes, go to another app
            // when one resolves; errors from a bad URI are dropped.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                }
            } else {
                // Web links are loaded again here with a new ctms value, which is why the override
                // methods return true.
                view?.loadUrl(url.appendTimestamp())
            }
        }

        /**
         * Older-API version of the lookup: a cached response from OfflineResourceCache is
         * returned, and null lets the web view fetch from the network.
         */
        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            url?.let {
                val cacheResponse = OfflineResourceCache.getInstance().shouldInterceptRequest(it)
                if (cacheResponse != null) {
                    return cacheResponse
                }
            }
            return null
        }

        /**
         * The super call lets the bridge client process the URL, but its result is ignored, and
         * true stops the web view from loading the URL itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            super.shouldOverrideUrlLoading(view, url)
            url?.let { handleUrlLoading(it, view) }
            return true
        }

        /**
         * API 21+ version of the offline cache lookup, keyed by the request URL's string form.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            request?.let {
                val cacheResponse = OfflineResourceCache.getInstance().shouldInterceptRequest(it.url.toString())
                if (cacheResponse != null) {
                    return cacheResponse
                }
            }
            return null
        }

        /**
         * The URL is percent-decoded only to check for the bridge scheme; if decoding fails,
         * decodeUrl stays empty, the error is reported, and the raw URL goes to handleUrlLoading.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            request?.url?.let {
                var decodeUrl = ""
                try {
                    decodeUrl = URLDecoder.decode(it.toString(), "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    MobclickAgent.reportError(AppGlobals.appContext, "H5Activity shouldOverrideUrlLoading URLDecoder error url:$it")
                } catch (e: IllegalArgumentException) {
                    MobclickAgent.reportError(AppGlobals.appContext, "H5Activity shouldOverrideUrlLoading URLDecoder error url:$it")
                }
                // yy:// urls carry bridge messages and are left to the bridge client
                if (decodeUrl.startsWith("yy://return/") || decodeUrl.startsWith("yy://")) {
                    return super.shouldOverrideUrlLoading(view, it.toString())
                } else {
                    handleUrlLoading(it.toString(), view)
                }
            }
            return true
        }
    }

    inner class ChromeClient : WebChromeClient() {

        /**
         * A title from the intent always takes priority over the page's own title.
         */
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            if (TextUtils.isEmpty(this@H5Activity.title)) {
                findViewById<TextView>(R.id.navigation_title).text = title
            }
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            findViewById<ProgressBar>(R.id.h5_progress).progress = newProgress
        }

        /**
         * Shows script alerts in an in-app dialog. The right button confirms and cancelling the
         * dialog cancels, so the page's script resumes either way; returning true stops the
         * default alert.
         */
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            dialog = WGDialog(this@H5Activity).apply {
                setMessage(message)
                setRightText("确定")
                setButtonListener(WGDialog.Item.RIGHT, object : OnActionClickListener {
                    override fun onActionClick(which: Int, isLeft: Boolean) {
                        result?.confirm()
                    }
                })
                setOnCancelListener { result?.cancel() }
            }
            dialog?.show()
            return true
        }

        /**
         * Keeps the callback for onActivityResult and starts the chooser via chooseFileWithCheck;
         * returning true tells the web view an answer will follow through that callback.
         */
        override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
        ): Boolean {
            this@H5Activity.filePathCallback = filePathCallback
            chooseFileWithCheck(this@H5Activity)
            return true
        }
    }

    /**
     * Holds the page URLs built on baseUrl or AppGlobals.shopUrl, the bridge method names and the
     * helper that opens this activity.
     */
    companion object Navigator {

        private const val baseUrl = "https://api.shop.example"

        val agreementUrl = baseUrl + "/htdocs/h5/agreement.html"
        val faqUrl = baseUrl + "/htdocs/h5/appWebView/faq/index.html"
        val selfShopUrl = baseUrl + "/htdocs/h5/selfShop.html"
        val supplierInfoUrl = baseUrl + "/htdocs/h5/supplierInfo.html?itemId="
        val businessListUrl = baseUrl + "/htdocs/h5/businessList.html"
        val activityUrl = baseUrl + "/doc/wap/activityWap.html?activityId="
        val materialCircleUrl = baseUrl + "/htdocs/h5/optionalWebView/materialCircle.html"

        val goldRewardUrl = AppGlobals.shopUrl + "/activity/goldReward"
        val newMemberUrl = AppGlobals.shopUrl + "/activity/newMember"
        val playWayUrl = AppGlobals.shopUrl + "/activity/playWay"
        val starDescriptionUrl = baseUrl + "/htdocs/h5/starDescription/index.html"
        /**
         * The fullscreen=1 parameter makes parseFullscreen put this page in fullscreen layout.
         */
        private val rankingListUrl = baseUrl + "/htdocs/h5/optionalWebView/rankingList.html?fullscreen=1"

        /**
         * Method names can only be changed from inside this object; reloadMethod and
         * statusBarMethod show up in this file's debug logs.
         */
        var ticketMethod = "getTicket"
            private set
        var shareTicketMethod = "getShareTicket"
            private set
        var loginMethod = "getLogin"
            private set
        var materialPicMethod = "getMaterialPic"
            private set
        var preOrderMethod = "getPreOrder"
            private set
        var reloadMethod = "reload"
            private set
        var requestMethod = "getRequest"
            private set
        var urlToMethod = "getUrlTo"
            private set
        var shareMethod = "getShare"
            private set
        var btnShareMethod = "getBtnShare"
            private set
        var shareInfoMethod = "getShareInfo"
            private set
        var statusBarMethod = "getStatusBar"
            private set
        var userInfoMethod = "getUserInfo"
            private set
        var versionMethod = "getVersion"
            private set

        /**
         * Passes the URL and title as extras under UriRouter's keys, which onCreate reads back; an
         * empty title lets the page set the bar text.
         */
        fun openH5(activity: Activity, url: String, title: String = "") {
            val intent = Intent(activity, H5Activity::class.java)
            intent.putExtra(UriRouter.urlKey, url)
            intent.putExtra(UriRouter.titleKey, title)
            activity.startActivity(intent)
        }
    }
}
