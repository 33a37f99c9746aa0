/*
 * Wraps a nullable CountInfo exposed as redDot, with waiting-deliver and waiting-receive counts.
 */
package com.obsabex.global.http.entity.resp

class OrderCountResp(red: CountInfo?) {

    val redDot = red

    class CountInfo(deliver: Int,
                    receive: Int){

        val waitingdeliver = deliver
        val waitingreceive = receive
    }
}
