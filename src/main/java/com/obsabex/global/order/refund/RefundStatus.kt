/*
 * Maps the server's integer refund statuses to entries with display titles, and unknown codes fall
 * back to NO_RETURN.
 */
package com.obsabex.global.order.refund

enum class RefundStatus(val status: Int, val title: String) {

    REJECT(-1, "审核拒绝"),
    NO_RETURN(0, "没有退单"),
    CHECK(1, "待处理"),
    PASS(3, "审核通过"),
    WAIT_PAY(7, "退款中"),
    SUCCESS(15, "退款完成");

    companion object {

        /**
         * Linear search: for example, RefundStatus[7] gives WAIT_PAY and RefundStatus[2] gives
         * NO_RETURN.
         */
        operator fun get(status: Int): RefundStatus {
            RefundStatus.values().forEach { s ->
                if (s.status == status) return s
            }
            return RefundStatus.NO_RETURN
        }
    }
}
