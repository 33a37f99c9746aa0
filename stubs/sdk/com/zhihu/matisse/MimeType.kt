// Stand-in for Matisse's MimeType: the kinds of media a pick may return.
package com.zhihu.matisse

/**
 * Lacks Matisse's THREEGPP2, MKV, TS and AVI, so ofVideo offers fewer video types.
 */
enum class MimeType(val mimeTypeName: String) {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/x-ms-bmp"), WEBP("image/webp"),
    MPEG("video/mpeg"), MP4("video/mp4"), QUICKTIME("video/quicktime"), THREEGPP("video/3gpp"), WEBM("video/webm");

    override fun toString() = mimeTypeName

    companion object {
        @JvmStatic
        fun ofImage(): Set<MimeType> = values().filter { it.mimeTypeName.startsWith("image/") }.toSet()

        @JvmStatic
        fun ofVideo(): Set<MimeType> = values().filter { it.mimeTypeName.startsWith("video/") }.toSet()
    }
}
