/*
 * Models a timed full-reduction promotion whose price tiers are matched against a running total
 * that callers assign to totalPrice.
 */
package com.obsabex.global.http.entity.bean

class Reduction(
    val endDate: Long,
    val fullReduceList: List<ReductionItem>?,
    val fullReductionId: Long,
    val fullReductionType: String,
    val jumpUrl: String?,
    val itemId: Long?,
    val name: String,
    val startDate: Long
){
    var totalPrice : Long = 0

    fun findEnough() : ReductionItem?{
        // Keeps the last tier whose fullPrice the total reaches, so tiers sorted by ascending
        // threshold give the highest one; e.g. total 250 with thresholds 100 and 200 gives 200.
        // Returns null for a null list or no match.
        return fullReduceList?.findLast {
            totalPrice >= it.fullPrice
        }
    }

    class ReductionItem(
        val reducePrice: Long,
        val fullPrice: Long,
    )
}
