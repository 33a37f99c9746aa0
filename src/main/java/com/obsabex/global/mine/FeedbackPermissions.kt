/*
 * Gates FeedbackActivity.openPicker on camera and storage permissions and requests them under code
 * 2 when they are missing. The activity must pass its permission result here, and the picker opens
 * only when code 2 returns with every permission granted.
 */
package com.obsabex.global.mine

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val permissions = arrayOf(
    "android.permission.CAMERA",
    "android.permission.WRITE_EXTERNAL_STORAGE"
)

fun FeedbackActivity.showChooseWithPermissionCheck() {
    when {
        PermissionUtils.hasSelfPermissions(this, *permissions) -> {
            openPicker()
        }
        else -> ActivityCompat.requestPermissions(this, permissions, 2)
    }
}

fun FeedbackActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when {
        requestCode == 2 && PermissionUtils.verifyPermissions(*grantResults) -> {
            openPicker()
        }
    }
}
