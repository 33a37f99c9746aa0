/*
 * Groups suggestions into titled SuggestList blocks, each holding SuggestItem entries of an item
 * id and a picture URL; the outer and inner lists are both nullable.
 */
package com.obsabex.global.http.entity.resp

class HomeSuggestResp(list: List<SuggestList>?){

    val list = list

    class SuggestList(itemList: List<SuggestItem>?,
                      title: String){

        val itemList = itemList
        val title = title
    }

    class SuggestItem(itemId: Long,
                      picUrl: String){

        val itemId = itemId
        val picUrl = picUrl
    }
}
