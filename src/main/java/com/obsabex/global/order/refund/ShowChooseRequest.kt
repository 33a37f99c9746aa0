/*
 * Carries the answer from the permission rationale back to RefundApplyActivity. proceed makes the
 * system request with code 7, and cancel shows the camera-denied message. Because the activity is
 * held through a weak reference, both calls do nothing once it has been collected.
 */
package com.obsabex.global.order.refund

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class ShowChooseRequest(target: RefundApplyActivity) : PermissionRequest {

    private val weakTarget: WeakReference<RefundApplyActivity>

    init {
        weakTarget = WeakReference(target)
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSIONS, 7)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.showCameraDenied()
    }
}
