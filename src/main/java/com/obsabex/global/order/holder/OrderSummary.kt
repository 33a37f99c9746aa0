/*
 * A mutable holder of order totals and reduction choices, where selectedIndex starts at -1.
 */
package com.obsabex.global.order.holder

import com.obsabex.global.http.entity.bean.Reduction

class OrderSummary {
    var count = 0
    var total = 0L
    var payable = 0L
    var discount = 0L
    var reduction = 0L
    var shipping = 0L
    var reductionItems: MutableList<Reduction.ReductionItem>? = null
    var selectedIndex = -1
}
