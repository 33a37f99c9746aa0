package com.obsabex.global

/** The JSON name of a field in what the app sends and reads, where it differs from the field's own name (see GsonHelper). */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ApiField(val value: String)
