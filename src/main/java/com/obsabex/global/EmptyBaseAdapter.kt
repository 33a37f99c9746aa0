package com.obsabex.global

/**
 * Visible only inside this module.
 */
internal open class EmptyBaseAdapter : EmptyPlaceholder()
