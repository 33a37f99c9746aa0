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

        /**
         * A null URL becomes an empty string; any other non-matching URL is returned unchanged.
         */
        fun appendSuffixIfImage(url: String?, prefix: String): String? {
            return if (isCdnHostedImage(url)) {
                url + prefix
            } else if (url == null) {
                ""
            } else url
        }

        /**
         * True only for a non-empty URL that does not end in ".gif" and contains one of the
         * hostList names anywhere in the string, not just in the host part.
         */
        private fun isCdnHostedImage(url: String?): Boolean {
            if (url.isNullOrEmpty()) {
                return false
            }

            if (url!!.endsWith(".gif")) {
                return false
            }

            val matchedHosts = hostList.filter { url.contains(it) }

            return matchedHosts.isNotEmpty()
        }
    }
}
