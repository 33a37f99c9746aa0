/*
 * Request that wraps id and orderNum pairs under shopModeSortParam.
 */
package com.obsabex.global.http.entity.req

class ModuleSortReq(val shopModeSortParam: List<ModuleSort>) {

    class ModuleSort (
        val id: Long,
        val orderNum: Int
    )
}
