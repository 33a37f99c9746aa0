/*
 * Keeps a pending image pick for a ShopStuffActivity behind a weak reference, so that a granted
 * permission reopens the pick only if the activity still exists.
 */
package com.obsabex.global.vip.shop

import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class PickImagePermissionRequest(target: ShopStuffActivity, private val requestCode:Int) : GrantableRequest {
    private val weakTarget: WeakReference<ShopStuffActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // Asks again under code 10, which is the code onRequestPermissionsResult checks for the
        // image pick.
        ActivityCompat.requestPermissions(target, getCameraPermissions(), 10)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.pickImage(requestCode)
    }
}
