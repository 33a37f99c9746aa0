package com.obsabex.global

import java.util.NoSuchElementException

class IntProgressionIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
    private var next: Int = 0
    private val finalElement: Int = last
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last

    init {
        // For an empty range, next is finalElement and hasNext is false, so nextInt throws at
        // once.
        this.next = if (this.hasNext) first else finalElement
    }

    override fun hasNext(): Boolean {
        return hasNext
    }

    override fun nextInt(): Int {
        val _next = next
        // Ends only when next equals finalElement exactly, so last must be first plus a whole
        // multiple of step.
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
}
