// Stand-in for the Qiyu customer-service SDK's ConsultSource: the page a consultation was opened from.
package com.qiyukf.unicorn.api

class ConsultSource(sourceUri: String?, sourceTitle: String?, custom: String?)
