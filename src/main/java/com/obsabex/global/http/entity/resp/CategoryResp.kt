/*
 * Holds a nullable list of categories from a response.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.CategoryInfo

class CategoryResp(
    val list: List<CategoryInfo>?
)
