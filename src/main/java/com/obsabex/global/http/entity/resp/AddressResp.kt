/*
 * Wraps a single member address from a response; the address is nullable.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.AddressInfo

class AddressResp(
    val memberAddress: AddressInfo?
)
