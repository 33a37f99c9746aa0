// Stand-in for the Qiyu customer-service SDK's ConsultSource: the page a consultation was opened from.
package com.qiyukf.unicorn.api

class ConsultSource(@JvmField val sourceUri: String?, @JvmField val sourceTitle: String?, @JvmField val custom: String?)
