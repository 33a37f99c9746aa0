/*
 * Wraps nullable base configuration info from a response.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.ConfigInfo

class ConfigResp(
    val baseInfo: ConfigInfo?
)
