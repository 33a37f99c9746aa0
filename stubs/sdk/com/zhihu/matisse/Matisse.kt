// Stand-in for Matisse (com.zhihu.matisse), the media picker: picks go to Android's own content picker
// (see SelectionCreator) and the results are read back from the returned intent.
package com.zhihu.matisse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

class Matisse private constructor(private val activity: Activity) {

    fun choose(mimeTypes: Set<MimeType>) = SelectionCreator(activity, mimeTypes)

    companion object {
        private var appContext: Context? = null

        @JvmStatic
        fun from(activity: Activity): Matisse {
            appContext = activity.applicationContext
            return Matisse(activity)
        }

        /** The picked URIs (data.data, or each item of data.clipData); null when there are none. */
        @JvmStatic
        fun obtainResult(data: Intent?): List<Uri>? {
            val clip = data?.clipData
            val uris = if (clip != null) (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
            return uris.ifEmpty { null }
        }

        /** File paths of the picked URIs: file URIs, and content URIs whose provider gives one; null when none has. */
        @JvmStatic
        fun obtainPathResult(data: Intent?): List<String>? = obtainResult(data)?.mapNotNull { pathOf(it) }?.ifEmpty { null }

        private fun pathOf(uri: Uri): String? = when (uri.scheme) {
            "file" -> uri.path
            "content" -> runCatching {
                appContext?.contentResolver?.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                    ?.use { if (it.moveToFirst()) it.getString(0) else null }
            }.getOrNull()
            else -> null
        }
    }
}
