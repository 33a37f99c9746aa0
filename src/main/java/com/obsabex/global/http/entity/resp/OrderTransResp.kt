/*
 * Holds a nullable address and a nullable list of TransportOrder entries. Each entry pairs a
 * TransportDetail with a logisticsNo string and the OrderSkuInfo lines it carries.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.AddressInfo
import com.obsabex.global.http.entity.bean.OrderSkuInfo
import com.obsabex.global.http.entity.bean.TransportDetail

class OrderTransResp(address: AddressInfo?,
                     list: List<TransportOrder>?) {

    val address = address
    val list = list

    class TransportOrder(logistics: TransportDetail?,
                         logisticsNo: String?,
                         skuInfo: List<OrderSkuInfo>?) {

        /**
         * The constructor parameters logistics and skuInfo surface under the different names
         * logisticsVO and orderItemSkuList.
         */
        val logisticsVO = logistics
        val logisticsNo = logisticsNo
        val orderItemSkuList = skuInfo
    }
}
