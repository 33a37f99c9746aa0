/*
 * Holds a non-null picture string and text for one tip.
 */
package com.obsabex.global.http.entity.bean

class StarTips(
    val pic : String,
    val text : String
) {
}
