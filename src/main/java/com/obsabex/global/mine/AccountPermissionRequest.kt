/*
 * Callback for the rationale prompt: proceed asks again under code 0 and cancel shows the denial.
 * It holds the activity weakly and does nothing once it is gone.
 */
package com.obsabex.global.mine

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class AccountPermissionRequest(target: AccountActivity) : PermissionRequest {
    private val targetRef: WeakReference<AccountActivity> = WeakReference(target)

    override fun proceed() {
        val target = targetRef.get() ?: return
        ActivityCompat.requestPermissions(target, accountPermissions, 0)
    }

    override fun cancel() {
        val target = targetRef.get() ?: return
        target.showPermissionDenied()
    }
}
