/*
 * Wraps a tax response: a success flag, nullable data labelled data through @ApiField, and
 * nullable error code and message.
 */
package com.obsabex.global.http.entity.bean

import com.obsabex.global.ApiField

class TaxInfo(
    val success : Boolean,
    @ApiField("data")
    val info : TaxData?,
    val errorCode : String?,
    val errorMsg : String?
) {

    class TaxData(
        val currentRealWage: Double,
        val currentManageFee: Double,
        val currentTax: Double,
        val manageFeeBearType: Int,
        val taxBearType: Int,
    )
}
