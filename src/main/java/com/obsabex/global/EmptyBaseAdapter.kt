package com.obsabex.global

/**
 * Private to this file, so it can only be subclassed here.
 */
private open class EmptyBaseAdapter : EmptyPlaceholder()
