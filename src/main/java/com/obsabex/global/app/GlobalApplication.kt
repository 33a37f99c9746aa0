package com.obsabex.global.app

import android.app.Application
import android.graphics.Typeface
import com.obsabex.global.AppPrefs
import com.obsabex.global.DeviceInfo
import com.obsabex.global.mine.UserManager
import com.obsabex.network.CommonParams
import com.obsabex.network.NetConfig
import com.obsabex.network.WGHttp
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** The app's start: sets up what the screens expect before the first one opens. */
class GlobalApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppGlobals.appContext = this
        AppPrefs.init(this)
        AppGlobals.iconFont = Typeface.DEFAULT
        AppGlobals.wxApi = WXAPIFactory.createWXAPI(this, null, true)
        // Touching WGHttp first lets its companion reset NetConfig before the host setting is applied.
        WGHttp.init(this, NetConfig)
        NetConfig.appVersion = AppGlobals.getVersionName()
        NetConfig.deviceId = DeviceInfo.getDeviceKey(this)
        val defaults = NetConfig.params
        // Every request names the logged-in member (Token header) and the day's session (qtraceid header).
        NetConfig.params = object : CommonParams by defaults {
            override val token2: String? get() = if (UserManager.isLoggedIn()) UserManager.account.token else ""
            override val traceId: String get() = AppGlobals.refreshSession()
        }
    }
}
