/*
 * Functional interface for a two-argument function returning T, so Kotlin lambdas can be passed
 * where it is expected.
 */
package com.obsabex.global

fun interface BinaryFunction<P1, P2, T> : Function<T> {

    fun invoke(p1: P1, p2: P2): T
}
