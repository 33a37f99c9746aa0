package com.obsabex.global.util

import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * The app's price formatter. Prices arrive as integer cents (fen); every
 * form shows yuan, led by [symbol] ("¥" unless the caller passes "" to leave it out).
 * Example: 1999 -> "¥19.99", formatYuanCompact(10000, "") -> "100", formatWan(1500000) -> "¥1.5万".
 */
object PriceFormatter {

    private fun yuan(cents: Number): BigDecimal = BigDecimal.valueOf(cents.toLong()).movePointLeft(2)

    /** The two-decimal pattern also used by refund screens for values already in yuan. */
    fun formatter() = DecimalFormat("0.00")

    /** Two decimals: 1999 -> "¥19.99", 1000 -> "¥10.00". */
    fun format(value: Number, symbol: String = "¥"): String = symbol + formatter().format(yuan(value))

    fun formatPrice(value: Number, symbol: String = "¥") = format(value, symbol)

    fun formatPrice2(value: Number, symbol: String = "¥") = format(value, symbol)

    fun formatDiscount(value: Number, symbol: String = "¥") = format(value, symbol)

    /** Drops trailing zeros: 1000 -> "¥10", 1050 -> "¥10.5". */
    fun formatYuan(value: Number, symbol: String = "¥"): String = symbol + DecimalFormat("0.##").format(yuan(value))

    fun formatYuanCompact(value: Number, symbol: String = "¥") = formatYuan(value, symbol)

    /** From 10000 yuan on, shows the amount in units of ten thousand (万): 1500000 -> "¥1.5万". */
    fun formatWan(value: Number, symbol: String = "¥"): String {
        val y = yuan(value)
        return if (y.abs() >= BigDecimal(10000)) symbol + DecimalFormat("0.##").format(y.movePointLeft(4)) + "万"
        else format(value, symbol)
    }
}
