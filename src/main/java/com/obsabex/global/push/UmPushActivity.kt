/*
 * Turns a tapped push notification into navigation: the "page" value in the body's "extra" JSON is
 * opened through LaunchActivity, then this screen closes.
 */
package com.obsabex.global.push

import android.content.Intent
import android.net.Uri
import com.obsabex.global.home.LaunchActivity
import com.umeng.message.UmengNotifyClickActivity
import org.json.JSONObject

class UmPushActivity : UmengNotifyClickActivity() {
    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        val body = intent?.getStringExtra("body") ?: ""
        if (body.isNotEmpty()) {
            val jsonObject = JSONObject(body).optJSONObject("extra")
            // A missing "extra" object or "page" key gives an empty string, which is still parsed
            // and passed on.
            val pageUrl = jsonObject?.optString("page") ?: ""
            LaunchActivity.start(this, Uri.parse(pageUrl))
        }
        finish()
    }
}
