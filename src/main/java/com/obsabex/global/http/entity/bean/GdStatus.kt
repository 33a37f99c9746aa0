/*
 * Maps integer team status codes to named stages, each with a display title.
 */
package com.obsabex.global.http.entity.bean

enum class GdStatus(val status: Int, val title: String) {
    CREATING(0, "组建中"),
    CREATED(1, "组建成功"),
    MATCH(2, "pk匹配中"),
    PK(3, "pk中"),
    FINISH(4, "结算完成"),
    RANK(5, "打榜中"),
    REWARD(6, "获奖");

    companion object {
        /**
         * Scans values() in order; an unknown code such as 9 falls back to CREATING instead of
         * throwing.
         */
        fun newInstance(status: Int): GdStatus {
            for (v in GdStatus.values()) {
                if (v.status == status) return v
            }
            return CREATING
        }
    }
}
