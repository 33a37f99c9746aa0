/*
 * Turns a raw body into T in two passes: the body is parsed as a BaseResponse<Any> envelope, then
 * on success its data is re-serialized to JSON and parsed with the given TypeToken. A failed
 * envelope becomes a CommandException with the server's code and message; a successful one updates
 * NetConfig.serverTime, which VoucherViewHolder uses to judge expiry.
 */
package com.obsabex.global

import android.accounts.NetworkErrorException
import com.obsabex.network.GsonHelper
import com.obsabex.network.NetConfig
import com.obsabex.network.base.BaseResponse
import com.obsabex.network.exception.CommandException
import com.obsabex.network.exception.ModelConvertException
import com.obsabex.network.exception.WGUnknownException
import com.google.gson.JsonParseException
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.IOException

internal class TypedResponseConverter<T>(private val typeToken: TypeToken<T>) : Converter<ResponseBody, T> {


    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T? {
        var baseResp: BaseResponse<Any>? = null
        try {
            // An IOException from string() is not caught and propagates, though finally still
            // closes the body.
            val resp = value.string()
            baseResp = GsonHelper.fromJson(resp, BaseResponseTypeToken())
            if (baseResp == null) {
                throw NetworkErrorException()
            }
        } catch (e1: NetworkErrorException) {
            throw NetworkErrorException("网络出错啦")
        } catch (e1: RuntimeException) {
            throw WGUnknownException(e1.message)
        } finally {
            value.close()
        }
        try {
            val success = baseResp!!.success()
            if (!success) {
                val errorCode = baseResp.errorCode
                val errorMsg = baseResp.errorMsg
                throw CommandException(errorCode, errorMsg)
            } else {
                //同步服务器时间
                val serverTime = baseResp.timestamp
                NetConfig.serverTime = serverTime
                val json = GsonHelper.toJson(baseResp.data)
                return GsonHelper.fromJson(json, typeToken)
            }
        } catch (e1: JsonParseException) {
            LogUtil.logDebug("OkHttp", "JsonParseException " + e1.message)
            throw ModelConvertException(e1.message)
        }
    }

}
