/*
 * Holds a sign flag together with an optional signUrl string.
 */
package com.obsabex.global.http.entity.resp

class SignResp(isSign: Boolean,
               signUrl: String?) {

    val isSign = isSign
    val signUrl = signUrl
}
