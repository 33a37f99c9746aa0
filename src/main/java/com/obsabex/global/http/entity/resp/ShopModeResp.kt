/*
 * Wraps a nullable list of ShopMode entries.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.ShopMode

class ShopModeResp(list: List<ShopMode>?) {

    val list = list
}
