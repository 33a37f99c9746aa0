/*
 * Puts H5Activity file picking and media downloads behind runtime permissions. Each entry point
 * acts at once when the permissions are held, and otherwise requests them under its own request
 * code. handlePermissionResult, called with the activity's permission result, routes on that code.
 * A download keeps its URLs in a file-level pending request, which the next WRITE_FILE result
 * either grants or drops.
 */
package com.obsabex.global.home

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils
import permissions.dispatcher.GrantableRequest

private const val REQUESTPERMISSIONFILE = 3

internal const val WRITE_FILE = 4

/**
 * Holds only one download. Starting a second download before the result arrives replaces the first
 * one's URLs.
 */
private var pendingRequest: GrantableRequest? = null

private val cameraAndStoragePermissions = arrayOf(
    Manifest.permission.CAMERA,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)

internal val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun startDownloadWithCheck(activity: H5Activity, pendingUrls: ArrayList<String>) {
    if (PermissionUtils.hasSelfPermissions(activity, *storagePermissions)) {
        activity.downloadMedia(pendingUrls)
    } else {
        pendingRequest = DownloadPermissionRequest(activity, pendingUrls)
        ActivityCompat.requestPermissions(activity, storagePermissions, WRITE_FILE)
    }
}

fun chooseFileWithCheck(activity: H5Activity) {
    if (PermissionUtils.hasSelfPermissions(activity, *cameraAndStoragePermissions)) {
        activity.openImagePicker()
    } else {
        ActivityCompat.requestPermissions(activity, cameraAndStoragePermissions, REQUESTPERMISSIONFILE)
    }
}

fun handlePermissionResult(activity: H5Activity, requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUESTPERMISSIONFILE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                activity.openImagePicker()
            } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, *cameraAndStoragePermissions)) {
                activity.cancelFileChooser()
            } else {
                activity.resetFileChooser()
            }
        }
        WRITE_FILE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingRequest?.grant()
            }
            // Cleared whether or not permission was granted, so a later result cannot replay old
            // URLs.
            pendingRequest = null
        }
    }
}
