package com.obsabex.global

/**
 * The one-argument callback type, alongside ZeroArgFunction and
 * BinaryFunction; callers may pass a Kotlin lambda and call it as f(x).
 */
fun interface UnaryFunction<in P1, out R> : Function<R> {
    operator fun invoke(p1: P1): R
}
