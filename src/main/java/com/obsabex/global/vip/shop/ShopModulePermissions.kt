package com.obsabex.global.vip.shop

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * Both must be granted before the image picker opens. ShopModulePermissionRequest.proceed requests
 * the same list.
 */
private val PERMISSIONS = arrayOf(Manifest.permission.CAMERA,
  Manifest.permission.WRITE_EXTERNAL_STORAGE)

internal fun getShopModulePermissions() = PERMISSIONS

// The pick that waits for the answer to code 9.
private var pendingPickImage: GrantableRequest? = null

// Opens the picker right away when the permissions are held, otherwise asks for them.
fun ShopModuleActivity.pickImageWithPermissionCheck(requestCode: Int) {
  if (PermissionUtils.hasSelfPermissions(this, *PERMISSIONS)) {
    pickImage(requestCode)
  } else {
    pendingPickImage = ShopModulePermissionRequest(this, requestCode)
    // Code 9 must match the code used in ShopModulePermissionRequest.proceed.
    ActivityCompat.requestPermissions(
        this, PERMISSIONS, 9
    )
  }
}

// Code 9 granted in full opens the waiting pick; any answer to it drops the pick.
fun ShopModuleActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  if (requestCode == 9) {
    if (PermissionUtils.verifyPermissions(*grantResults)) pendingPickImage?.grant()
    pendingPickImage = null
  }
}
