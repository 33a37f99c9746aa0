/*
 * Holds home-page sections as a nullable list of ItemList. Each ItemList has create and edit
 * times, an enable flag, an id, a name, an ordering number and its own nullable list of PieceInfo
 * content.
 */
package com.obsabex.global.http.entity.resp

import com.obsabex.global.http.entity.bean.PieceInfo

class HomePieceResp(list: List<ItemList>?){

    val list = list

    class ItemList(createTime: Long,
                   editTime: Long,
                   enable: Boolean,
                   id: Long,
                   name: String,
                   orderNum: Int,
                   contentList: List<PieceInfo>?){

        val createTime = createTime
        val editTime = editTime
        val enable = enable
        val id = id
        val name = name
        val orderNum = orderNum
        val contentList = contentList
    }
}
