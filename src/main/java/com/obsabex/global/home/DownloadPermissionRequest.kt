/*
 * Holds a pending media download for an H5Activity while storage permission is asked for. grant()
 * runs the download, and proceed() asks again. The activity is held weakly, so both do nothing
 * once it is gone.
 */
package com.obsabex.global.home

import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest

import java.lang.ref.WeakReference

internal class DownloadPermissionRequest(activity: H5Activity, pendingUrls: ArrayList<String>) : GrantableRequest {
    private val targetRef = WeakReference(activity)
    private val pendingList: java.util.ArrayList<String> = pendingUrls

    override fun grant() {
        val target = targetRef.get() ?: return
        target.downloadMedia(pendingList)
    }

    override fun proceed() {
        val target = targetRef.get() ?: return
        ActivityCompat.requestPermissions(target, storagePermissions, WRITE_FILE)
    }

    override fun cancel() {
    }
}
