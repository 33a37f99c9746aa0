/*
 * Declares two top-level integer constants, CODE_FIRST and CODE_SECOND.
 */
package com.obsabex.global.order.refund

val CODE_FIRST = 1

val CODE_SECOND = 2
