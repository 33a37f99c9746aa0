/*
 * One-argument callback returning R, declared as a Kotlin Function.
 */
package com.obsabex.global

interface SuccessCallback<P1, R> : Function<R> {
    fun invoke(value: P1): R
}
