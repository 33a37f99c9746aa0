// Stand-in for the Qiniu short-video SDK's PLVideoSaveListener.
package com.qiniu.pili.droid.shortvideo

interface PLVideoSaveListener {
    fun onSaveVideoSuccess(destFile: String?)
    fun onSaveVideoFailed(errorCode: Int)
    fun onSaveVideoCanceled()
    fun onProgressUpdate(percentage: Float)
}
