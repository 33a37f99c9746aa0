/*
 * Keeps the signed-in account as a single shared object, stored as Gson JSON in the "user"
 * preferences and read back once when the object is first used. Phone-code, authorization-code and
 * token logins each send a network request whose callback hands the returned member to
 * applyAccount, which saves it, sets the chat user info, reloads addresses and the auth list, sets
 * the push alias and tracks the login. The loginPending, logoutPending and tokenLoginPending flags
 * block overlapping requests, and the callbacks clear them when they finish. Logout and failed
 * token logins replace the account with an empty AccountInfo and save that.
 */
package com.obsabex.global.mine

import android.content.Context
import android.text.TextUtils
import com.obsabex.global.AppPrefs
import com.obsabex.global.CommonCallback
import com.obsabex.global.LogUtil
import com.obsabex.global.MemberApi
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.home.HomeActivity
import com.obsabex.global.http.entity.bean.AccountInfo
import com.obsabex.global.http.entity.bean.AddressInfo
import com.obsabex.global.http.entity.bean.AuthInfo
import com.obsabex.global.http.entity.resp.AddressListResp
import com.obsabex.global.http.entity.resp.AuthListResp
import com.obsabex.global.http.entity.resp.LoginResp
import com.obsabex.global.util.ChatHelper
import com.obsabex.network.base.Empty
import com.obsabex.network.exception.CommandException
import com.google.gson.Gson
import com.qiyukf.unicorn.api.Unicorn
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 用户管理
 */
object UserManager {

    /**
     * onAlreadyInProgress is called instead of sending a request when a pending flag blocks it;
     * the default arguments let the token and list callbacks report failure with no code or
     * message.
     */
    interface LoginCallback {
        fun onSuccess(data: String = "")
        fun onFailure(code: String = "", message: String = "")
        fun onAlreadyInProgress()
    }

    interface AddressCallback {
        fun onSuccess()
        fun onFailure(code: String = "", message: String = "")
    }

    interface AuthCallback {
        fun onSuccess()
        fun onFailure(code: String = "", message: String = "")
    }

    val kickedOutCode = "CE-101"
    val expiredCode = "CE-005"

    /**
     * Always assigned by the init block below, so reading it never hits an uninitialized lateinit.
     */
    lateinit var account: AccountInfo
    private val prefsName = "user"
    private val prefsKey = "user"

    fun getInviteCode() = account.inviteCode
    fun hasInviter(): Boolean {
        return account.inviter != null
    }

    fun hasMobile(): Boolean {
        return !account.mobile.isNullOrEmpty()
    }

    fun isLoggedIn(): Boolean {
        return account.isLogin()
    }

    /**
     * A null level counts as 0, so a level of 15 passes this check but fails isLevelTwentyOrAbove.
     */
    fun isLevelTenOrAbove(): Boolean {
        return (account.level?.toInt() ?: 0) >= 10
    }

    fun isLevelTwentyOrAbove(): Boolean {
        return (account.level?.toInt() ?: 0) >= 20
    }

    fun isGroupOpen(): Boolean {
        return account.openGroup
    }

    val addresses = mutableListOf<AddressInfo>()
    val authList = mutableListOf<AuthInfo>()

    /**
     * Object initializers run in source order, so prefs and gson, declared above init, already
     * exist when loadAccount runs.
     */
    private val prefs = AppPrefs.getPrefs(prefsName)
    private val gson = Gson()

    init {
        loadAccount()
    }

    private fun loadAccount() {
        // A missing prefs object or a missing key both end up as an empty string, which leads to a
        // fresh AccountInfo; a non-empty but malformed string makes Gson throw.
        val json = prefs?.getString(prefsKey, "") ?: ""
        val onloadingAccount = if (!TextUtils.isEmpty(json)) {
            gson.fromJson(json, AccountInfo::class.java)
        } else AccountInfo()

        account = onloadingAccount
    }

    private fun saveAccount() {
        prefs?.edit()?.putString(prefsKey, gson.toJson(account))?.apply()
    }

    /**
     * Stamps every cached address with the current userId.
     */
    private fun bindAddressesToAccount() {
        addresses.forEach {
            it.userId = account.userId
            it.isDefault()
        }
    }

    /**
     * The account is assigned before anything else because the address request and the push alias
     * both read account.userId.
     */
    private fun applyAccount(accountData: AccountInfo) {
        account = accountData
        saveAccount()
        // 登陆七鱼
        Unicorn.setUserInfo(ChatHelper.userInfo)
        // 加载地址和认证列表
        loadAddresses(null)
        loadAuthList(null)
        //友盟推送
        updatePushAlias()
        SensorsTracker.trackLogin(account)
    }

    private object AliasLogCallback : UTrack.ICallBack {
        override fun onMessage(isSuccess: Boolean, message: String?) {
            LogUtil.logInfo("User", "umeng setAlias isSuccess: $isSuccess, $message")
        }
    }

    /**
     * loginCall holds only the token-login request, so the phone and code logins can cancel it.
     */
    private var loginCall: Call<LoginResp>? = null
    private var loginPending: Boolean = false
    private var logoutPending: Boolean = false
    private var tokenLoginPending: Boolean = false

    private fun updatePushAlias() {
        val pushAgent = PushAgent.getInstance(AppGlobals.appContext)
        // Uses the same userId and "global" alias type that logout later passes to deleteAlias.
        pushAgent.setAlias(account.userId.toString(), "global", AliasLogCallback)
    }

    private object EmptyTrackCallback : UTrack.ICallBack {
        override fun onMessage(isSuccess: Boolean, message: String?) {

        }
    }

    // 登录,手机验证码
    fun loginWithPhoneCode(phone: String, code: String, callback: LoginCallback?) {
        // A phone login takes priority over a token login in flight; Retrofit reports the cancel
        // through TokenLoginCallback.onFailure, which then resets and saves an empty account and
        // clears tokenLoginPending.
        if (tokenLoginPending) {
            loginCall?.cancel()
        }

        // A pending login or logout stops the request only when a callback is given; with a null
        // callback the request is still sent.
        if ((loginPending || logoutPending) && callback != null) {
            callback.onAlreadyInProgress()
            return
        }
        loginPending = true
        val params = mapOf("mobile" to phone, "code" to code)
        MemberApi.getApi().loginByMobileCode(params).enqueue(
            PhoneLoginCallback(
                callback,
                code,
                AppGlobals.appContext
            )
        )
    }

    // 登录
    fun loginWithToken(callback: LoginCallback? = null) {
        // Unlike the other logins, any pending operation blocks a token login, whether or not a
        // callback was passed.
        if (loginPending || logoutPending || tokenLoginPending) {
            callback?.onAlreadyInProgress()
            return
        }

        tokenLoginPending = true
        // A null token is sent as an empty string rather than skipping the request.
        val paramsMap = mapOf("token" to (account.token ?: ""))
        loginCall = MemberApi.getApi().getUserInfoByToken(paramsMap)
        loginCall?.enqueue(TokenLoginCallback(callback))
    }

    // 登录,授权码
    fun loginWithCode(code: String, callback: LoginCallback?) {
        if (tokenLoginPending) {
            loginCall?.cancel()
        }

        if ((loginPending || logoutPending) && callback != null) {
            callback.onAlreadyInProgress()
            return
        }
        loginPending = true
        MemberApi.getApi().loginByWxCode("code" to code).enqueue(
            CodeLoginCallback(
                callback,
                code,
                AppGlobals.appContext
            )
        )
    }

    // 退出
    fun logout(callback: LoginCallback? = null) {
        // Only a pending logout blocks this; a pending login does not.
        if (logoutPending) {
            callback?.onAlreadyInProgress()
            return
        }

        logoutPending = true
        MemberApi.getApi().logout(Empty).enqueue(
            LogoutCallback(
                callback,
                AppGlobals.appContext
            )
        )
    }

    fun refreshAddresses(callback: AddressCallback?) {
        loadAddresses(callback)
    }

    fun refreshAuthList(callback: AuthCallback?) {
        loadAuthList(callback)
    }

    private fun loadAddresses(callback: AddressCallback? = null) {
        MemberApi.getApi().searchAddressByMemberId("memberId" to account.userId)
            .enqueue(AddressListCallback(callback))
    }

    private fun loadAuthList(callback: AuthCallback? = null) {
        // Asks only for page 1, so authList holds only what that page returns.
        MemberApi.getApi().queryVerified("page" to 1L).enqueue(AuthListCallback(callback))
    }

    class LogoutCallback(
        private val callback: LoginCallback?,
        context: Context
    ) :
        CommonCallback<Empty>(context) {
        override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {}

        /**
         * handleResponse ignores the body, so the local session is cleared here.
         */
        override fun onFinish() {
            // 友盟反注册
            val pushAgent = PushAgent.getInstance(AppGlobals.appContext)
            // Must run before the account is reset, since the alias is keyed on the old userId.
            pushAgent.deleteAlias(account.userId.toString(), "global", EmptyTrackCallback)
            account = AccountInfo()
            onAddressChanged(null)
            saveAccount()
            Unicorn.logout()
            SensorsTracker.trackLogout()
            HomeActivity.shownPromotionUrls.clear()
            this.callback?.onSuccess()
            // Cleared last, so a second logout is refused until the whole reset and the caller's
            // onSuccess have run.
            logoutPending = false
        }
    }

    class PhoneLoginCallback(
        private val callback: LoginCallback?,
        private val code: String,
        context: Context
    ) :
        CommonCallback<LoginResp>(context) {
        override fun handleResponse(call: Call<LoginResp>?, response: Response<LoginResp>?) {
            // If the body or its member is null, the caller gets neither onSuccess nor onFailure
            // from this method.
            val resp = response?.body() ?: return
            resp.member?.let {
                // 获取用户信息成功
                applyAccount(it)
                this.callback?.onSuccess()
            }
        }

        override fun showCommandError(t: CommandException) {
            // The first argument is the submitted verification code, not a server error code; the
            // message falls back to "网络错误" when errorMsg is null.
            this.callback?.onFailure(code, t.errorMsg ?: "网络错误")
        }

        /**
         * Clears loginPending after the base class finishes, so a new phone or code login is
         * accepted afterwards.
         */
        override fun onFinish() {
            super.onFinish()
            loginPending = false
        }
    }

    class CodeLoginCallback(
        private val callback: LoginCallback?,
        private val code: String,
        context: Context
    ) :
        CommonCallback<LoginResp>(context) {
        override fun handleResponse(call: Call<LoginResp>?, response: Response<LoginResp>?) {
            // Same flow as PhoneLoginCallback.handleResponse, for the authorization-code login.
            val resp = response?.body() ?: return
            resp.member?.let {
                // 获取用户信息成功
                applyAccount(it)
                this.callback?.onSuccess()
            }
        }

        override fun showCommandError(t: CommandException) {
            this.callback?.onFailure(code, t.errorMsg ?: "网络错误")
        }

        override fun onFinish() {
            super.onFinish()
            loginPending = false
        }
    }

    private class AddressListCallback(private val callback: AddressCallback?) :
        Callback<AddressListResp> {
        override fun onFailure(call: Call<AddressListResp>, t: Throwable) {
            callback?.onFailure()
        }

        override fun onResponse(
            call: Call<AddressListResp>,
            response: Response<AddressListResp>?
        ) {
            // The list is cleared before the body is checked, so a response with a null body or
            // null memberAddress leaves addresses empty and still reports onSuccess.
            addresses.clear()
            response?.body()?.memberAddress?.let { addresses.addAll(it) }
            bindAddressesToAccount()
            callback?.onSuccess()
        }
    }

    private class AuthListCallback(private val callback: AuthCallback?) :
        Callback<AuthListResp> {
        override fun onFailure(call: Call<AuthListResp>, t: Throwable) {
            callback?.onFailure()
        }

        override fun onResponse(call: Call<AuthListResp>, response: Response<AuthListResp>?) {
            // As with addresses, a null body or list leaves authList empty and still counts as
            // success.
            authList.clear()
            response?.body()?.list?.let { authList.addAll(it) }
            bindAddressesToAccount()
            callback?.onSuccess()
        }
    }

    private class TokenLoginCallback(private val callback: LoginCallback?) :
        Callback<LoginResp> {
        override fun onFailure(call: Call<LoginResp>, t: Throwable) {
            // A failed token login drops the stored account, token included, so the next app start
            // loads an empty AccountInfo.
            account = AccountInfo()
            onAddressChanged(null)
            saveAccount()
            callback?.onFailure()
            loginCall = null
            tokenLoginPending = false
        }

        override fun onResponse(call: Call<LoginResp>, response: Response<LoginResp>?) {
            val accountData = response?.body()?.member
            if (accountData != null) {
                applyAccount(accountData)
                callback?.onSuccess()
            } else {
                account = AccountInfo()
                onAddressChanged(null)
                saveAccount()
                callback?.onFailure()
            }
            // Both branches clear loginCall and the flag only after the caller's callback has run.
            loginCall = null
            tokenLoginPending = false
        }
    }

    fun onAddressChanged(addressInfo: AddressInfo?) {

    }

    // Intentionally ignores the value.
    fun setToken(token: String) {
    }

    /**
     * Replaces and saves the account without applyAccount's side effects: no list reload, push
     * alias, chat info or tracking.
     */
    fun setAccountAndSave(account: AccountInfo) {
        this.account = account
        saveAccount()
    }

    /**
     * Changes the current account in place, then saves the whole object again.
     */
    fun updateMobile(phone: String) {
        account.mobile = phone
        saveAccount()
    }
}
