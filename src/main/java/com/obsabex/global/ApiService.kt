/*
 * Declares the app's Retrofit endpoints as POST calls that return unexecuted Call objects, which
 * the caller must execute or enqueue. Requests carry a serialized body or a single multipart file
 * part, and responses map to the bean and resp types. The companion getter hands out an
 * implementation built by WGHttp.
 */
package com.obsabex.global

import com.obsabex.global.http.entity.bean.UpdateInfo
import com.obsabex.global.http.entity.bean.UploadPicInfo
import com.obsabex.global.http.entity.resp.ConfigResp
import com.obsabex.global.http.entity.resp.VipGroupIdResp
import com.obsabex.network.WGHttp
import com.obsabex.network.base.Empty
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Stops Kotlin from writing wildcard types into the generic parameter signatures that Retrofit
 * reads by reflection.
 */
@JvmSuppressWildcards
interface ApiService {

    /**
     * Paths are relative, so Retrofit resolves each one against the base URL of the instance that
     * builds this service.
     */
    @POST("doc/initapi/init.json")
    fun initConfig(@Body empty: Pair<String, Int>): Call<ConfigResp>

    @POST("doc/initapi/updateAndroid.json")
    fun checkUpdate(@Body versionInfo: Pair<String, String>): Call<UpdateInfo>

    @POST("doc/api/common/customerServiceCenter/getVipGroupId.json")
    fun getVipGroupId(@Body empty: Empty): Call<VipGroupIdResp>

    @POST("doc/api/common/auth/memberFeedback/add.json")
    fun submitFeedback(@Body empty: Map<String, String>): Call<Empty>

    @Multipart
    @POST("doc/api/common/upload.json")
    fun uploadPic(@Part files: MultipartBody.Part): Call<UploadPicInfo>

    @Multipart
    @POST("doc/api/common/uploadVideo.json")
    fun uploadVideo(@Part files: MultipartBody.Part): Call<UploadPicInfo>

    companion object {
        // This is a getter rather than a stored value, so each read calls WGHttp.createService
        // again.
        val service: ApiService
            get() = WGHttp.createService(ApiService::class.java)
    }
}
