/*
 * Returns category and brand lists together; either list may be null on its own.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.BrandInfo
import com.obsabex.global.http.entity.bean.CategoryInfo

class CategoryBrandResp(
    val categoryList: List<CategoryInfo>?,
    val brandList: List<BrandInfo>?
)
