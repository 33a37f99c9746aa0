/*
 * Gates AccountActivity.showChoose behind camera and storage permissions. The check proceeds at
 * once, shows a rationale whose AccountPermissionRequest can ask again, or requests the
 * permissions under code 0. The activity must forward its result here.
 */
package com.obsabex.global.mine

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

internal val accountPermissions = arrayOf(
    "android.permission.CAMERA",
    "android.permission.WRITE_EXTERNAL_STORAGE"
)

fun AccountActivity.showChooseWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *accountPermissions)) {
        showChoose()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *accountPermissions)) {
            showPermissionRationale(AccountPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, accountPermissions, 0)
        }
    }
}

fun AccountActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when {
        requestCode == 0 -> when {
            PermissionUtils.verifyPermissions(*grantResults) -> {
                showChoose()
            }
            // Rationale still allowed means a plain denial; otherwise the user blocked further
            // prompts, so the hint path runs.
            PermissionUtils.shouldShowRequestPermissionRationale(this, *accountPermissions) -> {
                showPermissionDenied()
            }
            else -> {
                showPermissionDeniedHint()
            }
        }
    }
}
