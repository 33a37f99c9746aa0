package com.obsabex.global.http.entity.bean

/**
 * Pairs two nullable transport results, dest and last.
 */
class TransList(
    val destResult: TransportInfo?,

    val lastResult: TransportInfo?
) {
}
