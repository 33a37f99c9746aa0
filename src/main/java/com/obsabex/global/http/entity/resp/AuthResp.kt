/*
 * Carries a nullable verification id taken from a response body.
 */
package com.obsabex.global.http.entity.resp

class AuthResp(
    val memberVerifiedId: Long?
)
