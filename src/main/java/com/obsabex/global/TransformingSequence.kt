/*
 * Wraps an IterableSource so each element comes out passed through transformer, computed lazily as
 * next is called and never stored.
 */
package com.obsabex.global

public class TransformingSequence<T, R> constructor(
    private val sequence: IterableSource<T>,
    private val transformer: UnaryFunction<@ParameterName(name = "it") T, R>
) : IterableSource<R> {
    override fun iterator(): Iterator<R> = object : Iterator<R>, Marker {
        private val iterator = sequence.iterator()
        override fun next(): R {
            return transformer(iterator.next())
        }

        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }
    }

}
