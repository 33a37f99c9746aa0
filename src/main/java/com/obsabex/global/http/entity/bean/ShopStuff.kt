/*
 * Holds one shop item with its prices and a link; urlType marks the link's kind.
 */
package com.obsabex.global.http.entity.bean

class ShopStuff(
    var id : Long,
    var description : String?,
    var display : Boolean,
    var itemId : Long,
    var itemName : String?,
    var itemPicUrl : String?,
    var marketPrice : Long,
    var memberPrice : Long,
    var showPrice : Long,
    var urlType : String,
    var url : String
){

    companion object {
        /**
         * Shared string constants for link kinds.
         */
        val URL_PIC = "pic"
        val URL_VIDEO = "video"

    }
}
