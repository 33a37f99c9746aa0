/*
 * Iterates the ints from first toward last by step, ending at the last value reachable by whole
 * steps, which is worked out once as finalElement.
 */
package com.obsabex.global

import java.util.NoSuchElementException

class IntProgressionIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
    private var next: Int = 0
    private val finalElement: Int = when {
        // Example: first 1, last 10, step 4 gives differenceModulo 1, so finalElement is 9 and the
        // values are 1, 5, 9.
        step > 0 && first < last -> last - differenceModulo(last, first, step)
        step < 0 && first > last -> last + differenceModulo(first, last, -step)
        else -> last
    }
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last

    init {
        // For an empty progression next starts at finalElement with hasNext false, so the first
        // nextInt throws.
        this.next = if (this.hasNext) first else finalElement
    }

    override fun hasNext(): Boolean {
        return hasNext
    }

    override fun nextInt(): Int {
        val _next = next
        // Ends when next equals finalElement, the last value reachable from first by whole
        // steps.
        if (_next == this.finalElement) {
            if (!hasNext) {
                throw NoSuchElementException()
            }
            hasNext = false
        } else {
            next += step
        }
        return _next
    }

    private fun differenceModulo(a: Int, b: Int, c: Int): Int {
        val ma = a % c
        val mb = b % c
        val d = (if (ma >= 0) ma else ma + c) - (if (mb >= 0) mb else mb + c)
        val md = d % c
        return if (md >= 0) md else md + c
    }
}
