package com.obsabex.network.exception

/** The envelope's data could not be parsed into the call's result type. */
class ModelConvertException(message: String?) : RuntimeException(message)
