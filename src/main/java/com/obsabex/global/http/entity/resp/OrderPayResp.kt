/*
 * Holds a nullable PayInfo preview, a nullable list of ErrorItemMessage entries and a nullable
 * code string.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.ErrorItemMessage
import com.obsabex.global.http.entity.bean.PayInfo

class OrderPayResp(preview: PayInfo?,
                   errorItemMessage: List<ErrorItemMessage>?,
                   code: String?){

    val preview = preview
    val errorItemMessage = errorItemMessage
    val code = code
}
