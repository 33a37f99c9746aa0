/*
 * Holds a member's address list from a response; the list is nullable.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.AddressInfo

class AddressListResp(
    val memberAddress: List<AddressInfo>?
)
