// Stand-in for uCrop (com.yalantis.ucrop), which has no crop screen here. start() crops at once: it
// decodes the source image, cuts the centre to the asked aspect ratio, scales it down to the maximum
// size, writes a JPEG to the destination URI, and then hands the result to the activity's
// onActivityResult (posted on the main thread, as a finished crop screen would): RESULT_OK with the
// output URI, which getOutput reads, or RESULT_ERROR. Members carry uCrop's own names, except
// Options.a(Int) (the colour of the crop screen's active controls), which keeps the short name the app's
// code calls it by: uCrop names that setter setActiveWidgetColor in some releases and
// setActiveControlsWidgetColor in others, and which release the app was built with is not known.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import kotlin.math.roundToInt

class UCrop private constructor(private val source: Uri, private val destination: Uri) {
    private var aspectX = 0f
    private var aspectY = 0f
    private var maxWidth = 0
    private var maxHeight = 0

    fun withAspectRatio(x: Float, y: Float) = apply { aspectX = x; aspectY = y }
    fun withMaxResultSize(width: Int, height: Int) = apply { maxWidth = width; maxHeight = height }

    /** The options style the crop screen; with no screen they change nothing. */
    fun withOptions(options: Options) = this

    fun start(activity: Activity) = start(activity, REQUEST_CROP)

    fun start(activity: Activity, requestCode: Int) {
        val result = Intent().putExtra(EXTRA_OUTPUT_URI, destination)
        val resultCode = try {
            crop(activity)
            Activity.RESULT_OK
        } catch (e: Exception) {
            result.putExtra(EXTRA_ERROR, e)
            RESULT_ERROR
        }
        Handler(Looper.getMainLooper()).post {
            val onResult = Activity::class.java.getDeclaredMethod(
                "onActivityResult", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java
            )
            onResult.isAccessible = true
            onResult.invoke(activity, requestCode, resultCode, result)
        }
    }

    private fun crop(context: Context) {
        val resolver = context.contentResolver
        val input = if (source.scheme == "file") File(source.path!!).inputStream() else resolver.openInputStream(source)
        val image = input?.use { BitmapFactory.decodeStream(it) } ?: throw IOException("cannot decode $source")
        var width = image.width
        var height = image.height
        if (aspectX > 0 && aspectY > 0) {
            val ratio = aspectX / aspectY
            if (width > height * ratio) width = (height * ratio).roundToInt().coerceAtLeast(1)
            else height = (width / ratio).roundToInt().coerceAtLeast(1)
        }
        var cropped = Bitmap.createBitmap(image, (image.width - width) / 2, (image.height - height) / 2, width, height)
        val scale = minOf(1f, if (maxWidth > 0) maxWidth / width.toFloat() else 1f, if (maxHeight > 0) maxHeight / height.toFloat() else 1f)
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(
                cropped, (width * scale).roundToInt().coerceAtLeast(1), (height * scale).roundToInt().coerceAtLeast(1), true
            )
        }
        val output = if (destination.scheme == "file") File(destination.path!!).outputStream() else resolver.openOutputStream(destination)
        output?.use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) } ?: throw IOException("cannot write $destination")
    }

    /** Settings of uCrop's crop screen (its colours, free-style cropping); with no screen they change nothing. */
    class Options {
        fun setStatusBarColor(color: Int) {}
        fun setToolbarColor(color: Int) {}
        fun setToolbarWidgetColor(color: Int) {}
        fun setFreeStyleCropEnabled(enabled: Boolean) {}

        /** The colour of the screen's active controls (short name; see the top of the file). */
        fun a(color: Int) {}
    }

    companion object {
        const val REQUEST_CROP = 69
        const val RESULT_ERROR = 96
        const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        const val EXTRA_ERROR = "com.yalantis.ucrop.Error"

        @JvmStatic
        fun of(source: Uri, destination: Uri) = UCrop(source, destination)

        @JvmStatic
        fun getOutput(intent: Intent?): Uri? = intent?.getParcelableExtra(EXTRA_OUTPUT_URI)
    }
}
