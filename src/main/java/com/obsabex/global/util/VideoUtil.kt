/*
 * Decides whether a local video needs re-encoding and, if it does, starts an asynchronous
 * transcode with the Qiniu short-video SDK. transcode2 first reads the width, height, rotation and
 * bitrate from the input's metadata. It returns false without ever calling the listener when the
 * source bitrate does not exceed the requested one. Otherwise it returns true and reports the
 * outcome later through the caller's optional listener.
 */
package com.obsabex.global.util

import android.media.MediaMetadataRetriever
import com.obsabex.global.LogUtil
import com.obsabex.global.app.BaseActivity
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener

class VideoUtil {
    companion object {
        private var TAG = "WGVideoUtil"

        /**
         * Candidate output bitrates in bits per second: 2.5, 5 and 7.5 Mbps.
         */
        val BITRATES = intArrayOf(2500 * 1000, 5000 * 1000, 7500 * 1000) // 低、中、高

        /**
         * 转码, 返回值表示是否会回调listener, true表示需要转码
         */
        fun transcode2(
            activity: BaseActivity, input: String, output: String,
            maxWidth: Int = 0, maxHeight: Int = 0, outBitrate: Int = 0,
            listener: PLVideoSaveListener? = null
        ): Boolean {
            val retriever = MediaMetadataRetriever().apply {
                setDataSource(input)
            }

            var originWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
            var originHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
            var originDegree = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            var originBitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE).toInt()
            retriever.release()

            LogUtil.logInfo(TAG, "input file w:$originWidth, h:$originHeight, bitrate:$originBitrate, rotation:$originDegree")

            // With the default outBitrate of 0, any positive source bitrate counts as needing a
            // transcode. A 4,000,000 bps source with outBitrate 5,000,000 returns false here.
            val needResample = originBitrate > outBitrate
            if (!needResample) {
                LogUtil.logInfo(TAG, "this video bitrate is less then outBitrate, return directly, path:$input")
                return false
            }

            // 转码参数设置
            val transcoder = PLShortVideoTranscoder(activity, input, output)
            // Wraps the caller's listener so that failures are logged before they are forwarded;
            // cancel and progress events are dropped and never reach the caller.
            val saveListener = object : PLVideoSaveListener {
                override fun onSaveVideoCanceled() {
                }

                override fun onProgressUpdate(percentage: Float) {
                }

                override fun onSaveVideoFailed(errorCode: Int) {
                    LogUtil.logError(TAG, "onSaveVideoFailed errorCode:$errorCode")
                    listener?.onSaveVideoFailed(errorCode)
                }

                override fun onSaveVideoSuccess(destFile: String?) {
                    listener?.onSaveVideoSuccess(destFile)
                }
            }
            // The output keeps the source width and height, so only the bitrate changes.
            transcoder.transcode(originWidth, originHeight, outBitrate, saveListener)
            return true
        }
    }
}
