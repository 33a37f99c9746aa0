package com.obsabex.network.exception

/** The answer could not be read as an envelope at all. */
class WGUnknownException(message: String?) : RuntimeException(message)
