/*
 * Holds the nullable WithdrawInfo that a response carries as memberPresentInfo.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.WithdrawInfo

class WithdrawInfoResp(val memberPresentInfo: WithdrawInfo?)
