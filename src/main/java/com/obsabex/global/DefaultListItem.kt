/*
 * Declares an open, internal subclass of LegacyBase with no members of its own.
 */
package com.obsabex.global

internal open class DefaultListItem : LegacyBase() {
}
