/*
 * Mutable holder of a start, a size, a date string and a day string.
 */
package com.obsabex.global.http.entity.resp

class LimitDateInfo(var start: Int,
                    var size: Int,
                    var date: String,
                    var dayStr: String) {
}
