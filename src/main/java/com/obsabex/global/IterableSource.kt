/*
 * Declares a source of T values that hands out an Iterator on request.
 */
package com.obsabex.global

interface IterableSource<T> {
    fun iterator(): Iterator<T>
}
