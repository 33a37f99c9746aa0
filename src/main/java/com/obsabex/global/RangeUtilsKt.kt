/*
 * Computes the last element of a stepped progression directly, using modular arithmetic instead of
 * iterating.
 */
package com.obsabex.global

// 定义一个私有函数，用于计算一个整数除以另一个整数的模
private fun floorMod(x: Int, y: Int): Int {
    val r = x % y
    // Kotlin's % keeps the sign of x, so -3 % 4 gives -3, which is shifted here to 1.
    if (r < 0)
        return r + y
    return r
}

// 定义一个私有函数，用于计算两个整数之间的模差，保证结果为正数
private fun diffMod(x: Int, y: Int, r: Int): Int {
    return floorMod(floorMod(x, r) - floorMod(y, r), r)
}

// 计算从 value 到 endInclusive、步长为 step 的数列的最后一个元素
fun coerceToStep(value: Int, endInclusive: Int, step: Int): Int =
    if (step > 0) {
        if (value < endInclusive) {
            // With value 1, end 10 and step 4, diffMod gives 1, so the result is 9 (1, 5, 9).
            endInclusive - diffMod(endInclusive, value, step)
        } else endInclusive
    } else if (step < 0) {
        if (value > endInclusive) {
            endInclusive + diffMod(value, endInclusive, -step)
        } else endInclusive
    } else {
        throw IllegalArgumentException("Step is zero.")
    }
