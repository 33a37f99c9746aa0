/*
 * Dialog cancel listener that cancels the held permission request when the dialog is cancelled.
 */
package com.obsabex.global.mine

import android.content.DialogInterface
import permissions.dispatcher.PermissionRequest

class PermissionCancelListener(private val request: PermissionRequest) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        request.cancel()
    }
}
