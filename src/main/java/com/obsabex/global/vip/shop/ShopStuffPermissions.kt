/*
 * Runs the image and video picks of ShopStuffActivity behind a runtime permission check. If the
 * permissions are already held, the pick runs at once. Otherwise the pick is stored as a pending
 * request, and the system dialog is shown under code 10 (camera and storage) or 11 (storage). The
 * activity must forward its results to onRequestPermissionsResult.
 */
@file:JvmName("ShopStuffPermissions")

package com.obsabex.global.vip.shop

import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private val CAMERA_PERMISSIONS = arrayOf("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
private val STORAGE_PERMISSIONS = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

fun getCameraPermissions() = CAMERA_PERMISSIONS
fun getStoragePermissions() = STORAGE_PERMISSIONS

// The picks that wait for the answers to codes 10 and 11.
private var pendingPickImage: GrantableRequest? = null
private var pendingPickVideo: GrantableRequest? = null

fun ShopStuffActivity.pickImageWithPermissionCheck(requestCode: Int) {
    if (PermissionUtils.hasSelfPermissions(this, *CAMERA_PERMISSIONS)) {
        pickImage(requestCode)
    } else {
        val permissionRequest = PickImagePermissionRequest(this, requestCode)
        // A new request replaces any image pick that is still waiting on code 10.
        pendingPickImage = permissionRequest
        ActivityCompat.requestPermissions(this, CAMERA_PERMISSIONS, 10)
    }
}

fun ShopStuffActivity.pickVideoWithPermissionCheck(requestCode: Int) {
    if (PermissionUtils.hasSelfPermissions(this, *STORAGE_PERMISSIONS)) {
        pickVideo(requestCode)
    } else {
        val permissionRequest = PickVideoPermissionRequest(this, requestCode)
        // A new request replaces any video pick that is still waiting on code 11.
        pendingPickVideo = permissionRequest
        ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, 11)
    }
}

// Code 10 or 11 granted in full opens its waiting pick; any answer to it drops that pick.
fun ShopStuffActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode == 10) {
        // verifyPermissions treats an empty grantResults as a denial.
        if (PermissionUtils.verifyPermissions(*grantResults)) pendingPickImage?.grant()
        pendingPickImage = null
    } else if (requestCode == 11) {
        if (PermissionUtils.verifyPermissions(*grantResults)) pendingPickVideo?.grant()
        pendingPickVideo = null
    }
}
