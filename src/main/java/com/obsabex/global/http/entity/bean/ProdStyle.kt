/*
 * Defines string keys for three row-and-column layouts and two content types, item and banner.
 */
package com.obsabex.global.http.entity.bean

class ProdStyle {
    /**
     * These are plain vals rather than const, so Java callers reach them through Companion
     * getters.
     */
    companion object {
        val Row1Col1 = "oneRowOneColumn"
        val Row1Col2 = "oneRowTwoColumn"
        val Row2Col1 = "twoRowOneColumn"

        val TYPE_PROD = "item"
        val TYPE_BANNER = "banner"
    }
}
