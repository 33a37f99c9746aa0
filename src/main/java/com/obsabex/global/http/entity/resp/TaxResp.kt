/*
 * Holds the nullable TaxInfo that a response carries as taxInfo.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.TaxInfo

class TaxResp(val taxInfo: TaxInfo?)
