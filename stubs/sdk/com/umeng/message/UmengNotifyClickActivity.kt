// Stand-in for the Umeng push SDK's UmengNotifyClickActivity, the screen a vendor push channel opens when a
// notification is tapped: it hands the intent it was started with to onMessage.
package com.umeng.message

import android.app.Activity
import android.content.Intent
import android.os.Bundle

open class UmengNotifyClickActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onMessage(intent)
    }

    /** The push message arrives as the intent's "body" extra (a JSON text). */
    open fun onMessage(intent: Intent?) {
    }
}
