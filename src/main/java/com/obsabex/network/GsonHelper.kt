/*
 * Holds one Gson that names each JSON key after the field's ApiField value, or after the field
 * name when there is no such annotation.
 */
package com.obsabex.network

import com.obsabex.global.ApiField
import com.obsabex.global.TypeToken
import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonHelper {

    @Suppress("unused")
    fun toJson(obj: Any?): String = gson.toJson(obj)

    /**
     * The TypeToken's type keeps generic arguments such as List<User> during decoding.
     */
    fun <T> fromJson(string: String, typeToken: TypeToken<T>): T = gson.fromJson(string, typeToken.type)

    private val gson: Gson

    init {
        val builder = GsonBuilder()

        builder.setFieldNamingStrategy { it.getAnnotation(ApiField::class.java)?.value ?: it.name }

        gson = builder.create()
    }

}
