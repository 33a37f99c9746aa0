/*
 * Describes one shop page display module from its style settings and optional list of search
 * pools, with mutable display and ordering fields that are set after construction.
 */
package com.obsabex.global.http.entity.bean

class ShopMode(
    val id : Long?,
    val styleId : Long,
    val buttonText : String?,
    val editItem : Boolean,
    val hasBanner : Boolean,
    val maxItemNum: Int,
    val minItemNum: Int,
    val searchList: ArrayList<ShopPool>?,
    val style: String,
    val styleName: String,
    val styleType: String,
    val styleUrl: String,
    val tagUrl : String?,
    val searchType : String?,
) {
    var display : Boolean = true
    var showController : Boolean = false
    /**
     * The setter is private, so code outside the class can read mid but cannot assign it.
     */
    var mid : Long? = null
        private set
    var name : String? = null
    var url : String? = null
    var orderNum : Int? = null
    var isFirst = false
}
