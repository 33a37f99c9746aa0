// Stand-in for the Qiniu short-video SDK's PLShortVideoTranscoder. It does not re-encode: on a worker
// thread it copies the input file to the output path and reports success, or the failure, to the listener.
package com.qiniu.pili.droid.shortvideo

import android.content.Context
import java.io.File
import java.io.IOException

class PLShortVideoTranscoder(context: Context, private val srcFilePath: String, private val dstFilePath: String) {

    /** The size and bitrate asked for are not applied. Returns false when the listener will not be called. */
    fun transcode(width: Int, height: Int, bitrate: Int, listener: PLVideoSaveListener?): Boolean {
        if (listener == null) return false
        if (File(srcFilePath).canonicalPath == File(dstFilePath).canonicalPath) {
            listener.onSaveVideoFailed(ERROR_SRC_DST_SAME_FILE_PATH)
            return true
        }
        Thread {
            try {
                File(srcFilePath).copyTo(File(dstFilePath), overwrite = true)
                listener.onProgressUpdate(1f)
                listener.onSaveVideoSuccess(dstFilePath)
            } catch (e: IOException) {
                listener.onSaveVideoFailed(ERROR_IO)
            }
        }.start()
        return true
    }

    companion object {
        const val ERROR_SRC_DST_SAME_FILE_PATH = 14
        const val ERROR_IO = -1
    }
}
