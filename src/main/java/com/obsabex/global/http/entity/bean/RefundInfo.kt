/*
 * Carries one refund record, its optional per-item detail list and two mutable isFirst/isLast
 * flags; copyWithoutList makes a copy of the record without the list.
 */
package com.obsabex.global.http.entity.bean

/**
 * 退款信息
 */
class RefundInfo(
    val actualPrice: Long?,
    val checkMessage : String,
    val id: Long,
    val itemPrice: Long,
    val createTime: Long,
    val operateTime: Long,
    val editTime: Long,
    val operateUser: String,
    val orderNo: String,
    var orderReturnDetailList: List<RefundSkuInfo>?,
    val payType: Int,
    val reason: String?,
    val reasonOption: String?,
    val returnStatus: Int,
    val returnType: Int,
    val subOrderNo: String,
){
    /**
     * Both flags default to true; nothing in this class changes them.
     */
    var isFirst = true
    var isLast = true

    fun copyWithoutList() : RefundInfo{
        // Returns a new instance with orderReturnDetailList set to null, and isFirst and isLast
        // back at true. A null actualPrice becomes 0, and a null reason or reasonOption becomes an
        // empty string.
        return RefundInfo(
            actualPrice ?: 0,
            checkMessage ?: "",
            id,
            itemPrice,
            createTime,
            operateTime,
            editTime,
            operateUser ?: "",
            orderNo,
            null,
            payType,
            reason ?: "",
            reasonOption ?: "",
            returnStatus,
            returnType,
            subOrderNo ?: "",
        )
    }
}
