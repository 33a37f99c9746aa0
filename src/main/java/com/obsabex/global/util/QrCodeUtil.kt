/*
 * Renders text as a square QR code bitmap. The text is encoded as UTF-8 with no margin and a
 * chosen error-correction level, low by default, and the one-argument overload uses a side of 180
 * pixels. Encoding errors are printed and reported to analytics, and the method then returns null.
 */
package com.obsabex.global.util

import android.graphics.Bitmap
import com.google.zxing.qrcode.QRCodeWriter
import com.obsabex.global.app.AppGlobals
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.umeng.analytics.MobclickAgent
import java.util.Hashtable

class QrCodeUtil {

    companion object {
        private val qrSize = 180

        fun createQrBitmap(text: String): Bitmap? {
            return createQrBitmap(text, qrSize)
        }

        fun createQrBitmap(text: String, size: Int, level: ErrorCorrectionLevel = ErrorCorrectionLevel.L): Bitmap? {
            try {
                val hsh = Hashtable<EncodeHintType, Any>()
                hsh.put(EncodeHintType.CHARACTER_SET, "utf-8")  //设置字符集编码
                hsh.put(EncodeHintType.MARGIN, 0)   //设置边框
                hsh.put(EncodeHintType.ERROR_CORRECTION, level)
                val writer = QRCodeWriter()
                val matrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size, hsh)
                // Each matrix cell becomes one pixel, stored row by row at index y * size + x. Set
                // cells take one colour value and unset cells the other. For example, a size of
                // 180 fills 32400 pixels.
                val pixels = IntArray(size * size)

                for (y in 0 until size) {
                    for (x in 0 until size) {
                        if (matrix.get(x, y)) {
                            pixels[y * size + x] = -0x1000000
                        } else {
                            pixels[y * size + x] = -0x1
                        }

                    }
                }

                val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
                // The array is copied in with stride size, matching the row-major layout filled
                // above.
                bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
                return bitmap
            } catch (e: WriterException) {
                e.printStackTrace()
                MobclickAgent.reportError(AppGlobals.appContext, e)
            }

            return null
        }
    }
}
