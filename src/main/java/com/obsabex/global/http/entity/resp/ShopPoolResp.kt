/*
 * Wraps a nullable list of ShopPool entries exposed as searchList.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.ShopPool

class ShopPoolResp(searchList: List<ShopPool>?) {

    val searchList = searchList
}
