/*
 * Bundles nullable sub-order, supplier and discount data with a success flag.
 */
package com.obsabex.global.http.entity.bean

class SubOrder(
    val subOrderDO: OrderSubInfo?,

    val supplierDO: SupplierInfo?,
    val bigTimeDiscountAmount: Long?,
    val success: Boolean,
) {
}
