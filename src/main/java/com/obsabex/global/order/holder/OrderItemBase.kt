package com.obsabex.global.order.holder

open class OrderItemBase {

    var level = 0
    var title = ""
    var description = ""
    /**
     * Starts at -1 and changes only by direct assignment, because touchStatus leaves it untouched.
     */
    var status = -1

    // Accepts a status without storing it.
    fun touchStatus(status: Int) {
    }

    var name = ""
}
