/*
 * A plain mutable holder of order detail fields, where sequence and position default to -1 and the
 * other fields to zero, false or empty.
 */
package com.obsabex.global.order.holder

class OrderDetailState {
    var sequence = -1
    var timestamp = 0L
    var stock = 0
    var limit = 0

    var enabled = false
    var selected = false
    var position = -1
    var count = 0
    var remark = ""
    var code = ""
    var amount = 0L

    // Accepts an amount without storing it.
    fun touchAmount(amount: Long) {
    }

    var startTime = 0L
    var endTime = 0L
}
