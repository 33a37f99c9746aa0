/*
 * Supplies Retrofit converters. Every request body, whatever its declared type or annotations,
 * goes through FormRequestBodyConverter, and every response body goes to a TypedResponseConverter
 * built from the method's response type.
 */
package com.obsabex.global

import java.lang.reflect.Type
import java.nio.charset.Charset
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class JsonConverterFactory :
    Converter.Factory() {

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        return FormRequestBodyConverter<Any>()
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // Retrofit passes the type inside Call<...>, such as CommonList<MsgBody>, and the
        // TypeToken keeps its generic arguments.
        val type1 = TypeToken.get(type)
        return TypedResponseConverter<Any>(type1)
    }

    companion object {

        private val FORM_TYPE: MediaType? =
            MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8")
        private val UTF_8 = Charset.forName("UTF-8")

    }

}
