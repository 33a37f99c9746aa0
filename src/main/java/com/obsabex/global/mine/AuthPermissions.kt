/*
 * Runs AuthActivity.pickImage when camera and storage permissions are held, and otherwise requests
 * them under code 1.
 */
package com.obsabex.global.mine

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val permissions = arrayOf(
    "android.permission.CAMERA",
    "android.permission.WRITE_EXTERNAL_STORAGE"
)

fun AuthActivity.toAlbumWithPermissionCheck() {
    when {
        PermissionUtils.hasSelfPermissions(this, *permissions) -> pickImage()
        else -> ActivityCompat.requestPermissions(this, permissions, 1)
    }
}
