/*
 * Int versions of clamping and range helpers, declared in this package.
 */
package com.obsabex.global

fun Int.coerceAtLeast(minimumValue: Int): Int {
    return if (this < minimumValue) minimumValue else this
}

fun Int.coerceAtMost(maximumValue: Int): Int {
    return if (this > maximumValue) maximumValue else this
}

fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // Inverted bounds are rejected. For example, coerceIn(5, 1) throws.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

// Descending progression from this value to [that] with step -1
operator fun Int.rangeTo(that: Int): IntProgression {
    // fromClosedRange(5, 1, -1) gives 5, 4, 3, 2, 1. If the start is below the end, the
    // progression is empty.
    return IntProgression.fromClosedRange(this, that, -1)
}

fun Int.rangeUntil(that: Int): IntRange {
    // This guard stops that - 1 from wrapping past Int.MIN_VALUE. For example, 0.rangeUntil(3)
    // gives 0..2.
    return if (that <= Int.MIN_VALUE) IntRange.EMPTY
    else IntRange(this, that - 1)
}
