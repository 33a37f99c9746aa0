/*
 * Builds strings whose middle part is styled by WGTypefaceSpan with the app's icon font and a
 * given colour, and masks phone numbers for display. The span runs from the end of the prefix to
 * the start of the suffix, so only the number or content is styled.
 */
package com.obsabex.global.util

import android.text.SpannableString
import android.text.Spanned
import com.obsabex.global.R
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.getColorCompat

class SpannableUtil {

    companion object {

        fun createStyledNumberText(prefix: String, number: Int, suffix: String, color: Int): SpannableString {
            val spannableString = SpannableString(prefix + number + suffix)
            // Example: prefix "x", number 12 and suffix "y" give "x12y", with the span covering
            // indices 1 to 3.
            spannableString.setSpan(WGTypefaceSpan("sans-serif-medium", AppGlobals.iconFont, color), prefix.length, spannableString.length - suffix.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            return spannableString
        }

        fun createStyledText(prefix: String = "", content: String, suffix: String = "", color: Int = getColorCompat(AppGlobals.appContext, R.color.list_item_desc_color)): SpannableString {
            val spannableString = SpannableString(prefix + content + suffix)
            spannableString.setSpan(WGTypefaceSpan("sans-serif-medium", AppGlobals.iconFont, color), prefix.length, spannableString.length - suffix.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            return spannableString
        }

        /**
         * Null or empty input gives "****". Input of 11 or more characters has indices 3 to 6
         * replaced, so "12345678901" becomes "123****8901". Shorter input keeps its first
         * character followed by "****".
         */
        fun maskPhoneNumber(phoneNumber: String?): String {
            //mask phone number
            var maskPhoneNumber = "****"
            if (phoneNumber != null) {
                if (phoneNumber.length >= 11) {
                    maskPhoneNumber = phoneNumber.replaceRange(3..6, "****")
                } else if (phoneNumber.isNotEmpty()) {
                    maskPhoneNumber = phoneNumber[0].toString() + "****"
                }
            }
            return maskPhoneNumber
        }
    }
}
