/*
 * Action listener that lets the pending permission request proceed, whatever index it is given;
 * RefundApplyActivity uses it for the rationale dialog's confirm button.
 */
package com.obsabex.global.order.refund

import com.obsabex.common.widget.OnActionClickListener

import permissions.dispatcher.PermissionRequest

class PermissionGrantListener(private val request: PermissionRequest) : OnActionClickListener {

    override fun onActionClick(index: Int, cancel: Boolean) {
        this.request.proceed()
    }
}
