/*
 * Builds OkHttp multipart parts that upload a local file under the form field "file", with the
 * file's own name as the filename.
 */
package com.obsabex.global.util

import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MultipartUtil {
    companion object {

        fun createImagePart(path: String): MultipartBody.Part {
            // Only the ".png" and ".gif" suffixes are matched, and the match is case-sensitive, so
            // a path such as "a.jpg" or "a.PNG" keeps the bare "image" type.
            var mediaType = "image"
            if (path.endsWith(".png")) {
                mediaType = "image/png"
            } else if (path.endsWith(".gif")) {
                mediaType = "image/gif"
            }

            val file = File(path)
            val requestBody = RequestBody.create(MediaType.parse(mediaType), file)

            return MultipartBody.Part.createFormData("file", file.name, requestBody)
        }

        fun createFilePart(path: String): MultipartBody.Part {
            val file = File(path)
            val requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
            return MultipartBody.Part.createFormData("file", file.name, requestBody)
        }

    }
}
