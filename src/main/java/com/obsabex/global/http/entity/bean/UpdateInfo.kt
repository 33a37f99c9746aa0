package com.obsabex.global.http.entity.bean

/**
 * Holds update check state; fields default to false, empty strings and 0.
 */
class UpdateInfo{

    var hasUpdate = false
    var forceUpdate = false
    var version = ""
    var installUrl = ""
    var updateDescription = ""

    var size = 0L
}
