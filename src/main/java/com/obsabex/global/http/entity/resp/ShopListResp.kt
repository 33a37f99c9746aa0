/*
 * Holds a nullable list of ShopProdInfo entries, each pairing a ProductionInfo with a member id
 * and an ordering number.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.ProductionInfo

class ShopListResp(list: List<ShopProdInfo>?) {

    val list = list

    class ShopProdInfo(item: ProductionInfo,
                       memberId: Long,
                       orderNum: Int){

        val item = item
        val memberId = memberId
        val orderNum = orderNum
    }
}
