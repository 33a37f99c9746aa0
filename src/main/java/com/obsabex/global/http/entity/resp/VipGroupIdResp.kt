/*
 * Holds one nullable Long, vipGroupId, read from a response body.
 */
package com.obsabex.global.http.entity.resp

class VipGroupIdResp(val vipGroupId: Long?)
