/*
 * Asks the server whether a newer app version exists, shows an UpdateDialog when one does, and
 * starts the APK download once the user agrees. A single lazily created instance keeps the current
 * activity, update info, dialog and update button between these steps, and detach clears them.
 * checkUpdate leads to showUpdateDialog. Its update callback checks the download manager and
 * storage permission before calling downloadUpdate, which saves the DownloadManager id for
 * DownloadReceiver to match.
 */
package com.obsabex.global.update

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.text.TextUtils
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.obsabex.global.ApiService
import com.obsabex.global.AppPrefs
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.home.HomeActivity
import com.obsabex.global.http.entity.bean.UpdateInfo
import com.obsabex.global.util.DownloadUtil
import java.text.DecimalFormat
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateManager // 避免直接实例化对象
private constructor() {
    private var activity: Activity? = null
    private var updateInfo: UpdateInfo? = null
    private var dialog: UpdateDialog? = null
    private var updateButton: TextView? = null

    companion object {
        private var instance: UpdateManager? = null

        @Synchronized
        fun getInstance(): UpdateManager? {
            if (instance == null) {
                instance = UpdateManager()
            }
            return instance
        }
    }

    // Returns true only if write access is already granted. Otherwise it requests access with
    // HomeActivity's request code and returns false, and nothing here retries the download after
    // the user answers.
    private fun checkStoragePermission(): Boolean {
        val activity = activity ?: return false
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                HomeActivity.PERMISSION_REQUEST_CODE
            )
            return false
        }
        return true
    }

    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
        updateButton = null
    }

    fun checkUpdate(activity: Activity) {
        val version = AppGlobals.getVersionName()
        val call = ApiService.service.checkUpdate("version" to version)
        call.enqueue(object : Callback<UpdateInfo?> {
            override fun onResponse(call: Call<UpdateInfo?>, response: Response<UpdateInfo?>) {
                if (response != null) {
                    val updateInfo =
                        response.body() ?: return
                    if (updateInfo.hasUpdate) {
                        showUpdateDialog(activity, updateInfo)
                    }
                }
            }

            // Network failures are ignored, so the app continues without a prompt.
            override fun onFailure(call: Call<UpdateInfo?>, t: Throwable) {}
        })
    }

    // With activity cleared, later permission checks return false and downloadUpdate returns
    // early.
    fun detach() {
        dismissDialog()
        activity = null
    }

    //提示更新对话框
    fun showUpdateDialog(
        activity: Activity,
        updateInfo: UpdateInfo
    ) {
        this.activity = activity
        this.updateInfo = updateInfo
        //返回软件的大小
        val df = DecimalFormat("0.00")
        // The size is treated as bytes, e.g. 1536000 / 1024 / 1024 ≈ 1.4648, which formats as
        // "1.46 MB".
        val fileSize =
            df.format(
                updateInfo.size
                    .toDouble() / 1024 / 1024
            ) + " MB"

        val dialog = UpdateDialog(activity, updateInfo.forceUpdate)
        dialog.setVersion("V" + updateInfo.version)
        dialog.setMessage(
            updateInfo.updateDescription +
                    "\n软件大小:" + fileSize
        )
        this@UpdateManager.dialog = dialog
        // A forced update cannot be dismissed by back or an outside touch, and its cancel icon
        // closes every activity instead.
        if (updateInfo.forceUpdate) {
            dialog.setCancelable(false)
            dialog.setOnCancelClick {
                this@UpdateManager.dialog?.dismiss()
                AppGlobals.clearActivities()
            }
        } else {
            this@UpdateManager.dialog?.setCancelable(true)
        }
        // 点击确认
        dialog.setOnUpdateClick {
            val isEnable =
                DownloadUtil.isDownloadManagerEnabled(activity)
            if (!isEnable) {
                DownloadUtil.showDisabledDownloadManagerDialog(activity, "软件升级")
            } else {
                if (checkStoragePermission()) {
                    downloadUpdate()
                }
            }
        }
        //下载按钮
        updateButton =
            this@UpdateManager.dialog?.updateButton
        this@UpdateManager.dialog?.show()
    }

    //下载更新文件
    fun downloadUpdate() {
        // A forced update keeps the dialog open and disables the button so it cannot be tapped
        // again mid-download; an optional update just closes the dialog.
        if (updateInfo != null && updateInfo!!.forceUpdate == true) {
            if (updateButton != null) {
                updateButton!!.isEnabled = false
                updateButton!!.text = "正在下载中"
            }
        } else {
            dialog?.dismiss()
        }
        //开启下载
        val updateUrl: String =
            updateInfo?.installUrl ?: ""
        if (TextUtils.isEmpty(updateUrl)) {
            return
        }
        val activity = activity ?: return
        //开始下载并保存下载 id
        val downloadId = DownloadUtil.enqueueDownload(
            activity, updateUrl
        )
        // Only the latest id is kept, so DownloadReceiver installs only the most recently enqueued
        // download.
        AppPrefs.openEditor(AppPrefs.cacheKey)?.putLong(AppPrefs.downloadIdKey, downloadId)
            ?.commit()
    }
}
