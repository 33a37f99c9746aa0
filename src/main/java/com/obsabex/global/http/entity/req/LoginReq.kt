/*
 * Login request: uid and accessToken fixed; userId, ticket and refreshToken assigned afterwards.
 */
package com.obsabex.global.http.entity.req

class LoginReq(val uid: String, val accessToken: String) {
    var userId: String? = null
    var ticket: String = ""
    var refreshToken: String = ""
}
