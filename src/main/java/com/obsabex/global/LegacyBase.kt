/*
 * Declares an internal, open subclass of EmptyBaseAdapter that adds no members of its own.
 */
package com.obsabex.global

internal open class LegacyBase : EmptyBaseAdapter()
