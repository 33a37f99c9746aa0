/*
 * Fetches remote content in two ways: it hands a URL to the system download manager, or it reads
 * the URL directly over OkHttp and writes the bytes to a file or decodes them into a bitmap.
 * openDownloadStream is the shared entry for the direct path and returns an open body stream that
 * the caller must close. Helpers check whether the downloads provider package is enabled. If it is
 * not, a dialog's confirm button opens that package's settings page.
 */
package com.obsabex.global.util

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.app.AppGlobals
import com.obsabex.network.NetConfig
import com.umeng.analytics.MobclickAgent
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.Proxy
import java.util.concurrent.TimeUnit

class DownloadUtil {

    companion object {

        /**
         * Type codes for downloadToFile. fileType copies the raw bytes and imageType re-encodes
         * them through a bitmap. Any other value writes nothing and returns false.
         */
        val fileType = 1
        val imageType = 2

        private val downloadsProviderPackage = "com.android.providers.downloads"

        /**
         * Returns the body stream of a successful GET, or null when the call throws, the status is
         * unsuccessful or there is no body. Unsuccessful responses are closed here. A successful
         * one stays open until the caller closes the stream.
         */
        private fun openDownloadStream(url: String): InputStream? {
            // The client is built on the first call and kept in httpClient, so its timeouts and
            // proxy choice are fixed from then on.
            if (httpClient == null) {
                val newBuilder = OkHttpClient().newBuilder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(40, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)

                // When NetConfig.debug is false, the client ignores any system proxy and connects
                // directly.
                if (!NetConfig.debug)
                    newBuilder.proxy(Proxy.NO_PROXY)

                httpClient = newBuilder.build()
            }

            try {
                val response = httpClient?.newCall(Request.Builder().url(url).build())?.execute()
                return if (response != null && response.isSuccessful && response.body() != null) {
                    response.body()?.byteStream()
                } else {
                    response?.close()
                    null
                }
            } catch (e: Exception) {
                // The failing url is reported first, then the exception itself, and the method
                // falls through to return null.
                MobclickAgent.reportError(AppGlobals.appContext, "WGDownloadUtil realDownloadFile error url:$url")
                MobclickAgent.reportError(AppGlobals.appContext, e)
            }
            return null
        }

        /**
         * Shared client, null until the first openDownloadStream call builds it.
         */
        private var httpClient: OkHttpClient? = null

        /**
         * 下载文件
         *
         * @param context  context
         * @param url      url
         * @param title    title
         * @param desc     desc
         * @param visibility 下载通知的显示方式
         */
        fun enqueueDownload(context: Context, url: String, title: String = "", desc: String = "", visibility: Int = 0): Long {
            // An empty url returns -1 without queuing anything. Otherwise the method returns the
            // id that DownloadManager assigns, and the file is saved in the public Downloads
            // directory under the url's last path segment.
            if (TextUtils.isEmpty(url)) {
                return -1
            } else {
                // The toast appears before the request is built, so it shows even if enqueueing
                // later throws.
                ToastUtils.showText(context, "开始下载", 0)
                val mDownloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val uri = Uri.parse(url)
                val request = DownloadManager.Request(uri)
                request.setTitle(title)
                request.setDescription(desc)
                request.setNotificationVisibility(visibility)
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment)
                return mDownloadManager.enqueue(request)
            }

        }

        fun isDownloadManagerEnabled(context: Context): Boolean {
            try {
                val state = context.packageManager.getApplicationEnabledSetting(downloadsProviderPackage)
                // Above API 18 the disabled-until-used state also counts as disabled. Any
                // exception while reading the setting, such as the package not being installed,
                // returns false.
                return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                            && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                            && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED)
                } else {
                    (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                            && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)
                }
            } catch (e: Exception) {
                return false
            }

        }

        fun showDisabledDownloadManagerDialog(context: Context, title: String) {
            val dialog = WGDialog(context)
            dialog.setTitle(title)
            dialog.setMessage("下载管理器被禁用,请打开后再升级")
            dialog.setLeftText("取消")
            dialog.setRightText("确定")
            // Only the confirm button gets a listener here. It opens the downloads provider's
            // settings through DownloadSettingsListener.
            dialog.setButtonListener(WGDialog.Item.RIGHT, DownloadSettingsListener(context))
            dialog.show()
        }

        /**
         * Returns true only when data was written. For imageType the stream must decode to a
         * bitmap, which is saved as JPEG at quality 100 and then recycled. For fileType the bytes
         * are copied in 2048-byte chunks.
         */
        fun downloadToFile(url: String, dest: File, type: Int): Boolean {
            if (url.isEmpty())
                return false

            val inputStream = openDownloadStream(url)
            if (inputStream != null) {
                if (type == imageType) {
                    val bitmap = BitmapFactory.decodeStream(inputStream)
                    if (bitmap != null) {
                        FileOutputStream(dest).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }

                        try {
                            inputStream.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        bitmap.recycle()
                        return true
                    }
                } else if (type == fileType) {
                    val outputStream = FileOutputStream(dest)
                    try {
                        val buffer = ByteArray(2048)
                        var len = inputStream.read(buffer)
                        while (len != -1) {
                            outputStream.write(buffer, 0, len)
                            len = inputStream.read(buffer)
                        }
                        outputStream.flush()
                    } finally {
                        try {
                            outputStream.close()
                            inputStream.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    return true
                }
            }
            // Reached when the request failed, the image did not decode or the type is unknown. A
            // stream that is still open is closed, and any error from closing is swallowed.
            runCatching { inputStream?.close() }
            return false
        }

        /**
         * Returns null for an empty url or a failed request. Otherwise it returns whatever
         * BitmapFactory decodes, which is null when the bytes are not an image. The stream is
         * closed after decoding either way.
         */
        fun downloadBitmap(url: String): Bitmap? {
            if (url.isEmpty())
                return null

            val inputStream = openDownloadStream(url)
            if (inputStream != null) {
                val bitmap = BitmapFactory.decodeStream(inputStream)
                try {
                    inputStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return bitmap
            }
            return null
        }

        class DownloadSettingsListener(private val context: Context) : OnActionClickListener {

            /**
             * The action and checkbox arguments are ignored. Any click opens the downloads
             * provider's app details screen.
             */
            override fun onActionClick(action: Int, isChecked: Boolean) {
                try {
                    val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.parse("package:$downloadsProviderPackage")
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    val intent = Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
                    context.startActivity(intent)
                }

            }
        }
    }
}
