package com.obsabex.global.http.entity.bean

/**
 * Holds the single path string of an uploaded picture.
 */
class UploadPicInfo(
    val path: String
) {
}
