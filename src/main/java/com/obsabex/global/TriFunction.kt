/*
 * Declares a functional interface for a call taking three arguments and returning one result.
 */
package com.obsabex.global

fun interface TriFunction<in P1, in P2, in P3, out R> : Function<R> {
    fun invoke(p1: P1, p2: P2, p3: P3): R
}
