/*
 * Wraps a nullable SellInfo holding all, month and today totals for a mid, plus a nullable list of
 * SellItem entries.
 */
package com.obsabex.global.http.entity.resp

class SellResp(sell: SellInfo?) {

    val sell = sell

    class SellInfo(all: Long,
                   list: List<SellItem>?,
                   mid: Long,
                   month: Long,
                   today: Long){

        val all = all
        val list = list
        val mid = mid
        val month = month
        val today = today

        /**
         * Each SellItem gives the monthly and all-time counts for one code and name.
         */
        class SellItem(allCount: Long,
                       code: String,
                       monthCount: Long,
                       name: String){

            val allCount = allCount
            val code = code
            val monthCount = monthCount
            val name = name
        }
    }
}
