/*
 * Wraps a single non-null ShopInfo exposed as shopInfo.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.ShopInfo

class ShopInfoResp(shopInfo: ShopInfo) {

    val shopInfo = shopInfo
}
