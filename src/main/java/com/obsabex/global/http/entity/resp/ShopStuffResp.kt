/*
 * Wraps a nullable ShopStuff, exposed under the name shopMaterial.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.ShopStuff

class ShopStuffResp(stuff: ShopStuff?) {

    val shopMaterial = stuff
}
