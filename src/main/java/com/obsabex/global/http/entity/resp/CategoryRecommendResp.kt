/*
 * Wraps a single nullable category recommendation from a response.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.CategoryRecommendInfo

class CategoryRecommendResp(
    val recommend: CategoryRecommendInfo?
)
