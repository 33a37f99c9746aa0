/*
 * Turns a string into its MD5 digest as an uppercase hex string, encoding the input as UTF-8
 * first.
 */
package com.obsabex.global

import java.security.MessageDigest

class Md5Utils {

    companion object {

        fun md5(orignal: String): String {
            return digest("MD5", orignal)
        }

        private fun digest(algorithm: String, src: String): String {
            val messageDigest = MessageDigest.getInstance(algorithm)
            val md5Bytes = messageDigest.digest(src.toByteArray(Charsets.UTF_8))
            val stringBuilder = StringBuilder(md5Bytes.size * 2)
            var b: Byte
            for (i in md5Bytes.indices) {
                b = md5Bytes[i]
                // The mask after the shift undoes sign extension. Byte 0xA5 becomes int -91, and
                // shifting gives 0xFFFFFFFA. The mask leaves 10, so 'A' and then '5' are appended.
                stringBuilder.append("0123456789ABCDEF"[b.toInt() shr 4 and 0xf])
                stringBuilder.append("0123456789ABCDEF"[b.toInt() and 0xf])
            }
            return stringBuilder.toString()
        }

    }
}
