package com.obsabex.global.order.holder

class OrderFormState {
    var amount = 0L
    var address = ""
    var phone = ""
    var remark = ""
    var label = ""
    var code = ""
    var type = 0
    /**
     * Starts at -1 while type starts at 0.
     */
    var state = -1

    // Accepts a value without storing it.
    fun ignoreValue(value:String){
    }

    var timeout = 0L

    /**
     * Changes only by direct assignment. Neither ignoreValue nor ignoreSortIndex modifies any
     * field.
     */
    var discount = 0L

    // Accepts a value without storing it.
    fun ignoreSortIndex(discount: Long) {
    }

    var limit = 0L

    var sortIndex = 0

    var checked = false

    var required = false
}
