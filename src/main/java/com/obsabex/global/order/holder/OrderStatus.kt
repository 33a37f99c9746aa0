/*
 * Maps numeric order status codes to a title and an icon; findByStatus falls back to ALL for any
 * code not listed, and SUCCESS and COMMENTED share the same title.
 */
package com.obsabex.global.order.holder

import com.obsabex.global.R

enum class OrderStatus(val status: Int, val title: String, val image: Int) {
    ALL(-1, "全部", R.drawable.order_status_default),
    CANCEL(0, "已取消", R.drawable.order_status_default),
    PAY(1, "待付款", R.drawable.un_pay_icon),
    SHIP(3, "待发货", R.drawable.un_send_icon),
    CLOSE(4, "已关闭", R.drawable.order_status_default),
    DELIVERY(7, "待收货", R.drawable.un_take_icon),
    SUCCESS(15, "交易成功", R.drawable.order_status_default),
    COMMENTED(31, "交易成功", R.drawable.order_status_default);

    companion object {
        fun findByStatus(status: Int): OrderStatus {
            return (values().firstOrNull { it.status == status }) ?: ALL
        }
    }
}
