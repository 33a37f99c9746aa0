/*
 * Holds one nullable String, path, read from a response body.
 */
package com.obsabex.global.http.entity.resp

class UploadResp(val path: String?)
