/*
 * Describes a shop home: ShopHome holds a non-null ShopInfo, an optional ShopStuff exposed as
 * shopMaterial and a nullable list of ShopModule sections. Each ShopModule pairs a ShopMode with
 * its nullable list of ShopProd items; ShopModuleResp reuses this nested type.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.ShopInfo
import com.obsabex.global.http.entity.bean.ShopMode
import com.obsabex.global.http.entity.bean.ShopProd
import com.obsabex.global.http.entity.bean.ShopStuff

class ShopResp(home: ShopHome?) {

    val shopHome = home

    class ShopHome(shopInfo: ShopInfo,
                   shopStuff: ShopStuff?,
                   modeList: List<ShopModule>?){

        val shopInfo = shopInfo
        val shopMaterial = shopStuff
        /**
         * Declared var, unlike the fields beside it, so the module list can be reassigned after
         * construction.
         */
        var shopModeList = modeList
    }

    class ShopModule(prodList: List<ShopProd>?,
                     shopMode: ShopMode){

        var shopItemList = prodList
        var shopMode = shopMode
    }

}
