/*
 * Declares a function interface that takes no arguments and returns R.
 */
package com.obsabex.global

fun interface ZeroArgFunction<out R> : Function<R> {
    operator fun invoke(): R
}
