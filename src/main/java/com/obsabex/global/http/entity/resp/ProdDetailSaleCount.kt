/*
 * Holds a sales volume as a Long together with an isShow flag.
 */
package com.obsabex.global.http.entity.resp

class ProdDetailSaleCount(salesVolume: Long,
                          isShow: Boolean) {

    val salesVolume = salesVolume
    val isShow = isShow
}
