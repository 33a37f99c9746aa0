/*
 * Gates ImageActivity's downloadImages behind the storage write permission: the download runs at
 * once when it is already granted, otherwise a request goes out with code 5, and the result
 * handler downloads only when that code matches and every permission was granted.
 */
package com.obsabex.global.prod

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

// Runtime permission handling for image downloads in ImageActivity.
private val STORAGE_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun ImageActivity.startDownloadWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *STORAGE_PERMISSIONS)) {
        downloadImages()
    } else {
        ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, 5)
    }
}

fun ImageActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode == 5 && PermissionUtils.verifyPermissions(*grantResults)) {
        downloadImages()
    }
}
