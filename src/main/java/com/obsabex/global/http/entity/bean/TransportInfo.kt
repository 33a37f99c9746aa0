/*
 * Holds one tracking result with its status strings and a nullable list of TransData entries.
 */
package com.obsabex.global.http.entity.bean

class TransportInfo(
    val com: String,
    val comName: String,
    val ischeck: String,
    val data: List<TransData>?,
    val message: String,
    val nu: String,
    val status: String
) {

    class TransData(
        val context: String,
        val areaCode : String,
        val areaName : String,
        val ftime: String,
        val time: String,
        val status: String
    ) {
        /**
         * isFirst starts false and is not a constructor parameter, so it can only be set after an
         * entry is built.
         */
        var isFirst = false
    }



}
