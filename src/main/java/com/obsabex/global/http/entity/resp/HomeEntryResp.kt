/*
 * Lists activity sections, each with optional urls, a title and an entry list; every field may be
 * null.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.EntryInfo

class HomeEntryResp(
    val activity: List<ItemList>?
) {

    class ItemList(
        // 进入更多分类的 url
        val goUrl: String?,
        val showUrl: String?,
        val itemList: List<EntryInfo>?,
        val title: String?
    )
}
