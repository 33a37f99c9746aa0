/*
 * Launches the package installer for the app's update APK once DownloadManager reports that it has
 * finished downloading. onReceive compares the finished download's id with the id UpdateManager
 * stored in the cache preferences. Only on a match does getDownloadedPath look up the file's
 * location, and openApk then builds a view intent whose URI form depends on the Android release.
 */
package com.obsabex.global.update

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.obsabex.global.AppPrefs
import java.io.File

class DownloadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
            val downloadId =
                intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            // UpdateManager.downloadUpdate writes this stored id. A null preferences object skips
            // everything. The defaults differ (-1 for the extra, 0 for the key), so two missing
            // values never count as a match.
            val preference =
                AppPrefs.getPrefs(AppPrefs.cacheKey)
                    ?.getLong(AppPrefs.downloadIdKey, 0)
            val downloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val latestDownloadId = preference
            if (latestDownloadId != null && latestDownloadId == downloadId) {
                val downloadedPath =
                    getDownloadedPath(downloadManager, downloadId)
                // The path is empty when the cursor was null, had no row or held no location, and
                // then no installer is opened.
                if (!TextUtils.isEmpty(downloadedPath)) {
                    openApk(context, downloadedPath)
                }
            }
        }
    }

    /**
     * Returns the download's local filesystem path, or an empty string when none is found. Before
     * API 24 it prefers the filename column and falls back to the path part of the local URI; from
     * API 24 on it reads only the URI.
     */
    private fun getDownloadedPath(
        manager: DownloadManager,
        lastDownload: Long
    ): String {
        val query = DownloadManager.Query()
        query.setFilterById(lastDownload)
        var path: String? = ""
        val c = manager.query(query)
        if (c != null) {
            if (c.moveToFirst()) {
                // 已经下载文件的本地地址
                if (Build.VERSION.SDK_INT < 24) {
                    path =
                        c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME))
                    if (path == null || path.isEmpty()) {
                        val uriString =
                            c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                        if (uriString != null) {
                            val uri = Uri.parse(uriString)
                            path = uri.path
                        }
                    }
                } else {
                    val uriString =
                        c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                    if (uriString != null) {
                        val uri = Uri.parse(uriString)
                        path = uri.path
                    }
                }
            }
            // The cursor is closed whether or not a row was found.
            if (!c.isClosed) c.close()
        }
        return path ?: ""
    }

    private fun openApk(
        context: Context,
        downloadedPath: String
    ) {
        val apkFile = File(downloadedPath)
        val intent = Intent()
        // From Android N the APK is passed as a FileProvider content URI with a read grant so the
        // installer can open it. getUriForFile throws if no provider is declared for this
        // authority or the file lies outside its configured paths. Older releases get a plain file
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setAction(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            val contentUri = FileProvider.getUriForFile(
                context,
                "com.obsabex.global.fileProvider",
                apkFile
            )
            intent.setDataAndType(
                contentUri,
                "application/vnd.android.package-archive"
            )
        } else {
            intent.setAction(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.setDataAndType(
                Uri.fromFile(apkFile),
                "application/vnd.android.package-archive"
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }
}
