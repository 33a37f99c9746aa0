/*
 * Builds the app's storage locations by nesting folders as app folder, then Pictures, then a named
 * subfolder, then the file, creating each folder on the way. getAppStorageDir picks the base: the
 * external storage root when isRoot is set, the external cache otherwise, or the internal cache
 * when external storage is not mounted. compressFile uses these paths to re-encode a bitmap as
 * JPEG into the compressed folder.
 */
package com.obsabex.global

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.math.BigInteger

class ImageStorage private constructor() {

    companion object Companion {

        /**
         * The folder-name and size fields are mutable privates with no setters, so they keep these
         * values.
         */
        private var appDirName: String = "acmeShop"

        fun getAppDirName(): String {
            return appDirName
        }

        fun getPicturesDirName(): String {
            return picturesDirName
        }

        fun getCompressedDirName(): String {
            return compressedDirName
        }

        fun getCropDirName(): String {
            return cropDirName
        }

        private var picturesDirName = "Pictures"
        private var compressedDirName = "compressed"
        private var cropDirName = "crop"

        private var kilobyte = 1024L
        /**
         * 1024 * 1024 = 1048576 bytes.
         */
        private var megabyte = kilobyte * kilobyte
        private val kilobyteBig = BigInteger.valueOf(kilobyte)
        private val megabyteBig = kilobyteBig.multiply(kilobyteBig)
        private val gigabyteBig = kilobyteBig.multiply(megabyteBig)

        fun getMegabyte(): Long {
            return megabyte
        }

        fun isExternalStorageMounted(): Boolean {
            return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
        }

        /**
         * If external storage is not mounted, isRoot is ignored and the internal cache is used.
         * With a null context it returns null unless the storage is mounted and isRoot is true.
         */
        fun getAppStorageDir(context: Context?, isRoot: Boolean): File? {
            var dir: File? = null
            if (isExternalStorageMounted()) {
                if (isRoot) {
                    dir = File(Environment.getExternalStorageDirectory(), getAppDirName())
                } else if (context != null) {
                    dir = File(context.externalCacheDir, getAppDirName())
                }
            } else {
                if (context != null) {
                    dir = File(context.cacheDir, getAppDirName())
                }
            }
            if (dir != null) {
                ensureDirExists(dir)
            }
            return dir
        }

        fun getPicturesSubDir(context: Context, isRoot: Boolean, picDir: String): File {
            // For example, picDir "crop" with isRoot false gives
            // externalCacheDir/acmeShop/Pictures/crop.
            val parentDir = getRootDir(context, getPicturesDirName(), isRoot)
            val dir = File(parentDir, picDir)
            ensureDirExists(dir)
            return dir
        }

        fun getRootDir(context: Context?, rootPath: String, isRoot: Boolean): File {
            val appDir = getAppStorageDir(context, isRoot)
            val dir = File(appDir, rootPath)
            ensureDirExists(dir)
            return dir
        }

        fun getFileIn(context: Context, picDir: String, picName: String, isRoot: Boolean): File {
            val dir = getPicturesSubDir(context, isRoot, picDir)
            return File(dir, picName)
        }

        /**
         * Only the last path segment is kept. For example, "/sdcard/DCIM/a.jpg" maps to
         * .../acmeShop/Pictures/compressed/a.jpg, so two originals with the same name share one
         * output file.
         */
        fun getCompressedFileForPath(context: Context, original: String, isRoot: Boolean = false): File {
            val fileName = getFileName(original)
            return getCompressedFile(context, fileName, isRoot)
        }

        fun getCompressedFile(context: Context, picName: String, isRoot: Boolean = false): File {
            return getFileIn(context, getCompressedDirName(), picName, isRoot)
        }

        fun getCropFileForPath(context: Context, original: String, isRoot: Boolean = false): File {
            val fileName = getFileName(original)
            return getCropFile(context, fileName, isRoot)
        }

        fun getCropFile(context: Context, picName: String, isRoot: Boolean = false): File {
            // getFileName is applied to picName as well, so passing a full path here also keeps
            // only its last segment.
            return getFileIn(context, getCropDirName(), getFileName(picName), isRoot)
        }

        fun getFileName(path: String?): String {
            // Null or empty input yields an empty name, which makes the returned File point at the
            // folder itself.
            return if (path == null || path.isEmpty()) {
                ""
            } else File(path).name
        }

        fun ensureDirExists(file: File) {
            // mkdirs creates any missing parents too. Its result is not checked.
            if (!file.exists()) {
                file.mkdirs()
            }
        }

        /**
         * Compresses a bitmap file as JPEG into the compressed pictures directory.
         */
        fun compressFile(context: Context, filePath: String?, sampling: Int = 1, quality: Int = 80) {
            if (filePath == null) {
                return
            }
            val options = BitmapFactory.Options()
            // inSampleSize 2 decodes at half width and half height, so a quarter of the pixels.
            options.inSampleSize = sampling
            var fileOutput: FileOutputStream? = null
            try {
                val bitmap = BitmapFactory.decodeFile(filePath, options)
                // Always writes under the non-root location, because isRoot keeps its default
                // here. Any existing file of that name is overwritten.
                fileOutput = FileOutputStream(getCompressedFileForPath(context, filePath))
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutput)
                bitmap.recycle()
            } catch (e: Exception) {
                // Decode and write failures are only logged, and the caller gets no signal.
                LogUtil.logError("compressFile", "compress $filePath error")
            } finally {
                if (fileOutput != null) {
                    fileOutput.flush()
                    fileOutput.close()
                }
            }
        }
    }
}
