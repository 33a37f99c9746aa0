package com.obsabex.global.app

import android.app.Application
import com.obsabex.global.AppPrefs
import com.obsabex.network.NetConfig
import com.obsabex.network.WGHttp
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** The app's start: sets up what the screens expect before the first one opens. */
class GlobalApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppGlobals.appContext = this
        AppPrefs.init(this)
        AppGlobals.wxApi = WXAPIFactory.createWXAPI(this, null, true)
        // Touching WGHttp first lets its companion reset NetConfig before the host setting is applied.
        WGHttp.init(this, NetConfig)
        NetConfig.appVersion = AppGlobals.getVersionName()
    }
}
