/*
 * Starts the video download from a ProductionActivity only when external-storage write permission
 * is held, otherwise requesting it and downloading once the matching result comes back granted.
 */
package com.obsabex.global.prod

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val PERMISSION_REQUEST_STORAGE = 6

private val PERMISSION_STORAGE = arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE"
)
fun ProductionActivity.startDownloadWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_STORAGE)) {
        downloadVideo()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_STORAGE, PERMISSION_REQUEST_STORAGE)
    }
}

/**
 * The activity must forward its permission callback here; a denial or another request code does
 * nothing.
 */
fun ProductionActivity.onDownloadPermissionResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode == PERMISSION_REQUEST_STORAGE && PermissionUtils.verifyPermissions(*grantResults)) {
        downloadVideo()
    }
}
