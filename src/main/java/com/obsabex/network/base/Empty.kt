package com.obsabex.network.base

/** The body of a call that sends no parameters: FormRequestBodyConverter leaves the request's data unset. */
object Empty
