/*
 * Groups optional lists of picture and video URLs with optional text content for one download.
 */
package com.obsabex.global.http.entity.bean

import java.util.ArrayList

class DownloadInfo(
    val picUrls: ArrayList<String>?,
    val videoUrl: ArrayList<String>?,
    val content: String?
)
