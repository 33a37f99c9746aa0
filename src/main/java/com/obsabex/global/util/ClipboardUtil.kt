/*
 * Copies non-empty text to the system clipboard as a plain-text clip and reports whether the write
 * went through. Any exception thrown while writing goes to the analytics error reporter instead of
 * escaping, and the method returns false.
 */
package com.obsabex.global.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import com.obsabex.global.app.AppGlobals
import com.umeng.analytics.MobclickAgent

class ClipboardUtil {

    companion object {

        /**
         * 复制字符串到粘贴板
         *
         * @return 是否复制成功
         */
        fun copyToClipboard(activity: Activity, content: String): Boolean {
            // Empty content returns false before the clipboard service is looked up.
            if (TextUtils.isEmpty(content)) return false

            var isCopied: Boolean

            val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            try {
                val clipData = ClipData.newPlainText("text", content)
                clipboardManager.primaryClip = clipData

                isCopied = true
            } catch (e: Exception) {
                MobclickAgent.reportError(AppGlobals.appContext, e)

                isCopied = false
            }

            return isCopied
        }
    }
}
