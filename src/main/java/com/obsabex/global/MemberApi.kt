/*
 * Declares the member account calls as a Retrofit interface. Each method sends its argument as the
 * POST body to a relative member path and returns a Call, which the caller runs or enqueues and
 * which parses into the given response type. getApi gets the implementation from WGHttp, which
 * supplies the base address and body conversion.
 */
package com.obsabex.global

import com.obsabex.global.http.entity.bean.AddressInfo
import com.obsabex.global.http.entity.resp.AddressListResp
import com.obsabex.global.http.entity.resp.AddressResp
import com.obsabex.global.http.entity.resp.AuthListResp
import com.obsabex.global.http.entity.resp.AuthResp
import com.obsabex.global.http.entity.resp.LoginResp
import com.obsabex.network.WGHttp
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Keeps Kotlin's declaration-site variance from turning Map and Pair type arguments into wildcard
 * types, which Retrofit rejects as parameter types.
 */
@JvmSuppressWildcards
interface MemberApi {

    @POST("member/auth/getUserInfoByToken")
    fun getUserInfoByToken(@Body body: Map<String, String>): Call<LoginResp>

    @POST("member/login/logout")
    fun logout(@Body body: Empty): Call<Empty>

    @POST("member/auth/resetPayPassword")
    fun resetPayPassword(@Body body: Map<String, String>): Call<Empty>

    /**
     * Pair bodies are turned into JSON by whatever converter WGHttp installs, so their key and
     * value layout follows that converter.
     */
    @POST("member/verification/getVerificationCode")
    fun getVerificationCode(@Body body: Pair<String, String>): Call<Empty>

    @POST("member/auth/update/frdInviteId")
    fun updateFrdInviteId(@Body body: Pair<String, String>): Call<LoginResp>

    /**
     * Values are typed Any, so this body may mix value types, unlike the String-valued maps of the
     * other calls.
     */
    @POST("member/auth/updateMember")
    fun updateMember(@Body body: MutableMap<String, Any>): Call<LoginResp>

    @POST("member/login/loginByMobileAndVerificationCode")
    fun loginByMobileCode(@Body body: Map<String, String>): Call<LoginResp>

    @POST("member/login/loginAPPByWxCode")
    fun loginByWxCode(@Body body: Pair<String, String>): Call<LoginResp>

    @POST("member/auth/setMobile")
    fun setMobile(@Body body: Map<String, String>): Call<LoginResp>

    @POST("member/auth/updateMobile")
    fun updateMobile(@Body body: Map<String, String>): Call<LoginResp>

    @POST("member/auth/addOrUpdateMemberAddress")
    fun saveAddress(@Body body: AddressInfo): Call<AddressResp>

    @POST("member/auth/updateMemberDefaultAddress")
    fun updateDefaultAddress(@Body body: Pair<String, Long>): Call<Empty>

    @POST("member/auth/deleteMemberAddressById")
    fun deleteAddressById(@Body body: Pair<String, Long>): Call<Empty>

    @POST("member/auth/searchMemberAddressByMemberId")
    fun searchAddressByMemberId(@Body body: Pair<String, Long>): Call<AddressListResp>

    @POST("member/login/getMemberById")
    fun getMemberById(@Body body: Pair<String, String>): Call<LoginResp>

    @POST("member/auth/verified/add")
    fun addVerified(@Body body: MutableMap<String, String>): Call<AuthResp>

    @POST("member/auth/verified/queryMemberVerified")
    fun queryVerified(@Body body: Pair<String, Long>): Call<AuthListResp>

    @POST("member/auth/verified/deleteMemberVerified")
    fun deleteVerified(@Body body: Pair<String, Long>): Call<Empty>

    @POST("member/auth/verified/setMemberVerifiedDefaultStatus")
    fun setVerifiedDefaultStatus(@Body body: Pair<String, Long>): Call<Empty>


    companion object {
        // Calls WGHttp.createService every time it is called; nothing is stored in this companion.
        fun getApi(): MemberApi {
            return WGHttp.createService(MemberApi::class.java)
        }
    }

}
