/*
 * Turns epoch-millisecond timestamps into date, date-time and minute-second strings, and a
 * millisecond span into a clock-style duration. The fixed formatters are built once in the
 * companion with the device default locale and reused on every call. The pattern overload of
 * formatTime builds a fresh formatter each time instead.
 */
package com.obsabex.global.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateUtil {
    companion object {
        val millisPerSecond = 1000
        /**
         * Each constant builds on the one before: a minute is 60000, an hour 3600000 and a day
         * 86400000 milliseconds, all held as Int.
         */
        val millisPerMinute = 60 * millisPerSecond
        val millisPerHour = 60 * millisPerMinute
        val millisPerDay = 24 * millisPerHour

        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val dotDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val minuteSecondFormat = SimpleDateFormat("mm:ss", Locale.getDefault())

        private val monthDotFormat = arrayOf("Jan.", "Feb.", "Mar.", "Apr.", "May.", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec.")
        private val monthDateFormat = SimpleDateFormat("MM月dd日", Locale.getDefault())
        private val yearMonthDateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
        private val yearMonthFormat = SimpleDateFormat("M月", Locale.getDefault())

        fun formatTime(ts: Long, format: SimpleDateFormat): String {
            val date = Date(ts)
            return format.format(date)
        }

        fun formatTime(ts: Long, pattern: String): String {
            return SimpleDateFormat(pattern, Locale.getDefault()).format(ts)
        }

        /**
         * A zero or negative timestamp prints as "00:00" without being formatted.
         */
        fun formatMinuteSecond(ts: Long): String {
            return if (ts <= 0) {
                "00:00"
            } else formatTime(ts, minuteSecondFormat)
        }

        fun formatDate(ts: Long): String {
            return formatTime(ts, dateFormat)
        }

        fun formatDateTime(ts: Long): String {
            return formatTime(ts, dateTimeFormat)
        }

        fun formatDateMinute(ts: Long): String {
            return formatTime(ts, "yyyy-MM-dd HH:mm")
        }

        fun formatDuration(ms: Long): String {
            if (ms <= 0) {
                return "00:00"
            } else {
                // Example: 3725000 ms gives s 3725, so seconds is 5, minutes 2 and hours 1,
                // printed as "01:02:05". 65000 ms gives hours 0, so only "01:05" is printed.
                val s = (ms / millisPerSecond).toInt()
                val seconds = s % 60
                val minutes = s / 60 % 60
                val hours = s / 3600

                return if (hours > 0) {
                    String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
                } else {
                    String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
                }
            }
        }

    }
}
