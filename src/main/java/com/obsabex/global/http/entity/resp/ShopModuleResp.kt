/*
 * Wraps one nullable ShopResp.ShopModule, reusing the nested type declared in ShopResp.
 */
package com.obsabex.global.http.entity.resp

class ShopModuleResp(mode: ShopResp.ShopModule?) {

    val mode = mode
}
