/*
 * A mutable holder of an order status and four Long timestamps.
 */
package com.obsabex.global.order.holder

class OrderTimestamps {
    var status = 0
    var createdAt = 0L
    var updatedAt = 0L
    var paidAt = 0L
    var expireAt = 0L
}
