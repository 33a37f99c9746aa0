package com.obsabex.network.base

/** The envelope of every answer: `data` is the call's result when `success` is true, else errorCode and errorMsg say why. */
class BaseResponse<T> {
    private val success: Boolean = false
    val errorCode: String? = null
    val errorMsg: String? = null
    val timestamp: Long = 0
    val data: T? = null

    fun success() = success
}
