// Stand-in for the Qiyu customer-service SDK's YSFUserInfo: who the customer is.
package com.qiyukf.unicorn.api

class YSFUserInfo {
    @JvmField var userId: String? = null
    /** The customer's details as the service expects them (a JSON text). */
    @JvmField var data: String? = null
}
