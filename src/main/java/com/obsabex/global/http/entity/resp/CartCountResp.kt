/*
 * Carries a single cart count as a non-nullable Int.
 */
package com.obsabex.global.http.entity.resp

class CartCountResp(
    val count: Int
)
