package com.obsabex.global.vip.shop

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * Both must be granted before the image picker opens. ShopInfoPermissionRequest.proceed requests
 * the same list.
 */
private val PERMISSIONS = arrayOf(Manifest.permission.CAMERA,
  Manifest.permission.WRITE_EXTERNAL_STORAGE)

internal fun getShopInfoPermissions() = PERMISSIONS

// The pick that waits for the answer to code 8.
private var pendingPickImage: GrantableRequest? = null

// Opens the picker right away when the permissions are held, otherwise asks for them.
fun ShopInfoActivity.pickImageWithPermissionCheck(requestCode: Int) {
  if (PermissionUtils.hasSelfPermissions(this, *PERMISSIONS)) {
    openImagePicker(requestCode)
  } else {
    pendingPickImage = ShopInfoPermissionRequest(this, requestCode)
    // Code 8 must match the code used in ShopInfoPermissionRequest.proceed.
    ActivityCompat.requestPermissions(
        this, PERMISSIONS, 8
    )
  }
}

// Code 8 granted in full opens the waiting pick; any answer to it drops the pick.
fun ShopInfoActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  if (requestCode == 8) {
    if (PermissionUtils.verifyPermissions(*grantResults)) pendingPickImage?.grant()
    pendingPickImage = null
  }
}
