/*
 * Request body that holds only a list of Long ids.
 */
package com.obsabex.global.http.entity.req

class DeleteAll (val ids: List<Long>)
