/*
 * Holds the nullable StarTips that a response carries as starCardChargeTip.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.StarTips

class StarTipsResp(val starCardChargeTip: StarTips?)
