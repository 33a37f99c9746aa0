/*
 * Holds the nullable StarItem that a response carries as itemStarCardCharge.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.StarItem

class StarItemResp(val itemStarCardCharge: StarItem?)
