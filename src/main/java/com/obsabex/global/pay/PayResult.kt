package com.obsabex.global.pay

// Reads the result map that the Alipay PayTask.payV2 returns.
class PayResult(map: Map<String, String>) {
    val resultStatus: String? = map["resultStatus"]
}
