/*
 * Declares an empty open class that is visible only inside this module.
 */
package com.obsabex.global

internal open class Placeholder
