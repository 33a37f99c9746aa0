/*
 * Appends a size suffix to image urls served from a fixed host list, and names the suffix each
 * screen uses. A url qualifies when it is non-empty, does not end in ".gif" and contains any
 * listed host. Other urls come back unchanged, and null becomes an empty string.
 */
package com.obsabex.global.util

class ImageUrls {
    companion object {
        private val hostList = arrayListOf("media.storefront-a.example", "media.storefront-b.example", "media.storefront-c.example", "assets.storefront-b.example")

        val jpg1080wSuffix = "_1080w.jpg"
        val png1080wSuffix = "_1080w.png"
        val jpg200wSuffix = "_200w.jpg"
        val png200wSuffix = "_200w.png"
        val jpg400wSuffix = "_400w.jpg"
        val png400wSuffix = "_400w.png"
        val jpg600wSuffix = "_600w.jpg"
        val png600wSuffix = "_600w.png"
        val jpg800wSuffix = "_800w.jpg"

        // Size names the screens use, each standing for one of the suffixes above.
        val hosts = jpg1080wSuffix
        val defaultSuffix = jpg200wSuffix
        fun defaultSuffix() = defaultSuffix
        fun defaultSize() = jpg200wSuffix
        fun smallSuffix() = jpg200wSuffix
        fun largeSuffix() = jpg1080wSuffix
        fun getAvatarSuffix() = jpg200wSuffix
        fun avatarParam() = jpg200wSuffix
        fun getFullStyleSmall() = jpg200wSuffix
        fun productStyle() = jpg200wSuffix
        fun productParam() = jpg400wSuffix
        fun productOption() = jpg400wSuffix
        fun coverSize() = jpg400wSuffix
        fun bannerStyle() = jpg800wSuffix
        fun getBannerSuffix() = jpg800wSuffix
        fun defaultStyle() = jpg1080wSuffix
        fun getImageSize() = png200wSuffix
        val thumbSize = jpg200wSuffix
        val dSuffix = jpg200wSuffix
        val defaultAvatar = jpg200wSuffix
        val pSuffix = jpg400wSuffix
        val picSize = jpg1080wSuffix

        /**
         * Despite its name, prefix is appended. Example: a qualifying url ending ".jpg" with
         * prefix "_200w.jpg" comes back with "_200w.jpg" added at its end. The same url ending
         * ".gif" comes back unchanged.
         */
        fun appendSuffixIfImage(url: String?, prefix: String): String? {
            return if (isCdnHostedImage(url)) {
                url + prefix
            } else if (url == null) {
                ""
            } else url
        }

        private fun isCdnHostedImage(url: String?): Boolean {
            if (url.isNullOrEmpty()) {
                return false
            }

            if (url!!.endsWith(".gif")) {
                return false
            }

            // Matching is a substring test, so a listed host that appears anywhere in the string,
            // even in the path or query, counts as a match.
            val matchedHosts = hostList.filter { url.contains(it) }

            return matchedHosts.isNotEmpty()
        }
    }
}
