/*
 * Builds a device key from the Android ID, brand and model, each run through sanitize so no part
 * contains a space or is empty.
 */
package com.obsabex.global

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

class DeviceInfo {

    companion object {

        //设备key为ANDROID_ID_brand_model
        //防止 ANDROID_ID / 设备上的这些property出现空格
        fun getDeviceKey(context: Context): String {
            val androidId = getSanitizedAndroidId(context)
            val deviceModel = model
            // Example: ID a1, brand X, model Y 2 gives a1_X_Y_2; underscores both join the parts
            // and replace spaces, so the key cannot be split back unambiguously.
            return androidId + "_" + brand + "_" + deviceModel
        }

        //防止 ANDROID_ID出现空格
        fun getSanitizedAndroidId(context: Context): String {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            return sanitize(androidId)
        }

        //防止 设备上这些property出现空格
        val model: String
            get() {
                val model = Build.MODEL
                return sanitize(model)
            }

        //防止 设备上这些property出现空格
        val brand: String
            get() {
                val brand = Build.BRAND
                return sanitize(brand)
            }

        //所有property通用的防止空格规则
        private fun sanitize(text: String?): String {
            // Null or empty input becomes "-", so a missing value still fills its own field of the
            // key.
            if (TextUtils.isEmpty(text)) {
                return "-"
            }
            return text.orEmpty().replace(" ", "_")
        }
    }
}
