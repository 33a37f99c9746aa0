/*
 * Callback carrying the chosen item's position and a dismiss flag.
 */
package com.obsabex.common.widget

fun interface OnActionClickListener {
    fun onActionClick(position:Int, dismiss: Boolean)
}
