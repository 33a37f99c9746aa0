/*
 * Dialog cancel listener that cancels the pending permission request; RefundApplyActivity attaches
 * it to its permission rationale dialog.
 */
package com.obsabex.global.order.refund

import android.content.DialogInterface

import permissions.dispatcher.PermissionRequest

class PermissionCancelListener(private val request: PermissionRequest) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        this.request.cancel()
    }
}
