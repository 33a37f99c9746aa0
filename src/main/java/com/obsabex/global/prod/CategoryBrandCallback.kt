/*
 * Receives the result of the brand query for CategoryListActivity. A non-null body goes to the
 * activity's populateList, which rebuilds the content grid. A null response or body changes
 * nothing, so the items shown before stay on screen.
 */
package com.obsabex.global.prod

import android.content.Context

import com.obsabex.global.CommonCallback
import com.obsabex.global.http.entity.resp.CategoryBrandResp

import retrofit2.Call
import retrofit2.Response

/** 品牌请求结果回调，回填分类页右侧列表。 */
class CategoryBrandCallback(
    context: Context,
    private val activity: CategoryListActivity
) : CommonCallback<CategoryBrandResp?>(context) {
    override fun handleResponse(call: Call<CategoryBrandResp?>?, response: Response<CategoryBrandResp?>?) {
        // 响应体非空时刷新列表数据。
        val resp = response?.body()
        if (resp != null) {
            activity.populateList(resp)
        }
    }
}
