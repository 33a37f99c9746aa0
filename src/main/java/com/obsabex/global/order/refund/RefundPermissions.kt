/*
 * Puts RefundApplyActivity's picker behind the camera and storage permissions. If both are held
 * the picker opens; otherwise a rationale is shown first, or the system request is made with code
 * 7. The result handler acts only on code 7: it opens the picker when permission is granted and
 * otherwise shows one of two denial messages.
 */
package com.obsabex.global.order.refund

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

internal val PERMISSIONS = arrayOf("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")

internal fun RefundApplyActivity.showChooseWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSIONS)) {
        openPicker()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSIONS)) {
        showPermissionRationale(ShowChooseRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, PERMISSIONS, 7)
    }
}

internal fun RefundApplyActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        7 -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            openPicker()
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSIONS)) {
            showCameraDenied()
        } else {
            showStorageDenied()
        }
        else -> {
        }
    }
}
