/*
 * Dialog button listener that proceeds with the held permission request, ignoring the reported
 * position and tag.
 */
package com.obsabex.global.mine

import com.obsabex.common.widget.OnActionClickListener
import permissions.dispatcher.PermissionRequest

class PermissionProceedListener(
    private val request: PermissionRequest
) : OnActionClickListener {
    override fun onActionClick(position: Int, tag: Boolean) {
        request.proceed()
    }

}
