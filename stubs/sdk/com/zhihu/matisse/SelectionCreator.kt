// Stand-in for Matisse's SelectionCreator. It hands the pick on to Android's own content picker
// (ACTION_GET_CONTENT for the chosen mime types, several items when maxSelectable > 1), started for a
// result with the caller's request code. The gallery's look (theme, engine) and its camera entry
// (capture, captureStrategy) belong to Matisse's own screen and have no effect here.
// c(Boolean) and b(Boolean) keep the short names the app's code calls them by: they are two of the
// gallery's on/off settings (Matisse has several, such as showSingleMediaType and countable), and which
// ones they are cannot be told from the calls. Like those settings they have no effect here.
package com.zhihu.matisse

import android.app.Activity
import android.content.Intent
import com.zhihu.matisse.engine.ImageEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

class SelectionCreator internal constructor(private val activity: Activity, private val mimeTypes: Set<MimeType>) {
    private var maxSelectable = 1

    fun maxSelectable(maxSelectable: Int) = apply { this.maxSelectable = maxSelectable }

    fun showSingleMediaType(enable: Boolean) = this
    fun c(enable: Boolean) = this
    fun b(enable: Boolean) = this
    fun capture(enable: Boolean) = this
    fun captureStrategy(strategy: CaptureStrategy) = this
    fun imageEngine(engine: ImageEngine) = this
    fun theme(themeId: Int) = this

    fun forResult(requestCode: Int) {
        val kinds = mimeTypes.map { it.mimeTypeName.substringBefore('/') }.distinct()
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(kinds.singleOrNull()?.let { "$it/*" } ?: "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.map { it.mimeTypeName }.toTypedArray())
        if (maxSelectable > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        activity.startActivityForResult(intent, requestCode)
    }
}
