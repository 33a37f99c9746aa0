// Offline H5 resource cache: a page resource whose file is kept under the app's cache dir
// (h5/<host>/<path>) is served from that file instead of the network; any other URL gets null, so
// the web view loads it as usual.
package com.obsabex.global.util

import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import com.obsabex.global.app.AppGlobals
import java.io.File

class OfflineResourceCache private constructor() {

    fun shouldInterceptRequest(url: String): WebResourceResponse? {
        val uri = Uri.parse(url)
        val host = uri.host ?: return null
        val root = File(AppGlobals.appContext.cacheDir, "h5").canonicalFile
        val file = File(root, "$host${uri.path ?: ""}").canonicalFile
        if (!file.path.startsWith(root.path + File.separator)) return null
        if (!file.isFile) return null
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "application/octet-stream"
        return WebResourceResponse(mime, "UTF-8", file.inputStream())
    }

    companion object {
        private val instance = OfflineResourceCache()

        fun getInstance() = instance
    }
}
