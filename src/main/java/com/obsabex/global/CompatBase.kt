/*
 * Declares an internal, open subclass of Placeholder that adds no members.
 */
package com.obsabex.global

internal open class CompatBase : Placeholder()
