/*
 * Holds one supplier's contact details, description and create and edit timestamps, all non-null.
 */
package com.obsabex.global.http.entity.bean

class SupplierInfo(
    val code : String,
    val contactTele : String,
    val contactUser : String,
    val createTime : Long,
    val description : String,
    val editTime : Long,
    val id : Long,
    val name : String
) {
}
