package com.obsabex.network.exception

/** The server refused the call: its envelope said success=false with this code and message. */
class CommandException(val errorCode: String?, val errorMsg: String?) : RuntimeException(errorMsg)
