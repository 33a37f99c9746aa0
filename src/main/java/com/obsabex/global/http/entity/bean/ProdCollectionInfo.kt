/*
 * Holds one collected product: the item's id, name, icon and two prices, plus mid and timestamps.
 */
package com.obsabex.global.http.entity.bean

class ProdCollectionInfo(
    val createTime: Long,
    val editTime: Long,
    val id: Long,
    val itemIcon: String,
    val itemId: Long,
    val itemName: String,
    val itemPrice: Long,
    val marketPrice: Long,
    val mid: Long
)
