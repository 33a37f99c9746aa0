/*
 * Declares an open, empty class that other classes may extend.
 */
package com.obsabex.global

internal open class EmptyPlaceholder
