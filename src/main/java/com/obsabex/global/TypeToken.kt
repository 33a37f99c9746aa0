package com.obsabex.global

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** Captures a generic type for Gson: subclass it (`object : TypeToken<List<String>>() {}`) or wrap a known type with get(). */
open class TypeToken<T> {
    val type: Type

    protected constructor() {
        type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    }

    private constructor(type: Type) {
        this.type = type
    }

    companion object {
        fun get(type: Type): TypeToken<Any> = TypeToken(type)
    }
}

typealias TypeHolder<T> = TypeToken<T>
