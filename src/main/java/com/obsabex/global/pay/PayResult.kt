package com.obsabex.global.pay

// Stands in for the app's missing reader of the result map that the Alipay PayTask.payV2 returns.
class PayResult(map: Map<String, String>) {
    val resultStatus: String? = map["resultStatus"]
}
