/*
 * Holds one dialling code entry with its names.
 */
package com.obsabex.global.http.entity.bean

class TelCodeInfo(
    val name: String,
    val translateName: String,
    private val value: String,
    val code: String,
) {
    /**
     * Returns the private value with a leading plus, so 44 gives +44.
     */
    fun value() = "+$value"
}
