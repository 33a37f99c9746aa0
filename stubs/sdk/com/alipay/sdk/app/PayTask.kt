// Stand-in for the Alipay SDK's PayTask: a billing stand-in that takes no payment. Every order answers as
// a payment the user cancelled (resultStatus "6001"), never as paid ("9000").
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {

    fun payV2(orderInfo: String, isShowPayLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to "6001", "result" to "", "memo" to "用户中途取消")
}
