/*
 * Marker interface with no members; its type parameter must be Comparable.
 */
package com.obsabex.global

interface OrderedItem<T: Comparable<T>>
